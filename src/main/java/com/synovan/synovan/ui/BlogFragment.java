/*
 * Shows a web page in a summary tab: onCreateView inflates the layout, makes the web view
 * transparent, picks the test or live host from the stored preference and loads a fixed blog path
 * on it. onDestroyView empties the view cache if one was created.
 */
package com.synovan.synovan.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.synovan.synovan.PreferencesStore;
import com.synovan.synovan.ViewIds;
import com.fasttrackscript.fasttrackscript.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class BlogFragment
		extends Fragment {
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		// After inflating, the web view gets a transparent background.
		View view = inflater
				.inflate(R.layout.fragment_summary_blog, container, false);
		((WebView) view.findViewById(ViewIds.blog_web_view))
				.setBackgroundColor(Color.TRANSPARENT);
		// checkNotNull throws if the fragment has no context, which the preference store needs.
		Context context = this.getContext();
		Intrinsics.checkNotNull(context);
		PreferencesStore preferences = new PreferencesStore(context);
		// The host is read each time the view is built, so a changed setting shows up the next
		// time this page is created.
		String server = preferences.isUseTestServer() ? "https://test.service.example"
				: "https://www.service.example";
		((WebView) view.findViewById(ViewIds.blog_web_view))
				.loadUrl(server + "/Blogs/Phones/default.aspx");
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearViewCache();
	}

	public void clearViewCache() {
		if (this.viewCache != null) {
			this.viewCache.clear();
		}

	}

	private HashMap viewCache;
}

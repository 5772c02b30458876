package com.synovan.synovan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.synovan.synovan.ViewIds;
import com.synovan.synovan.adapters.NewsAdapter;
import com.synovan.synovan.models.Summary;
import com.fasttrackscript.fasttrackscript.R;

import java.util.HashMap;
import java.util.List;

public final class NewsFragment
		extends Fragment {
	/**
	 * Factory holder. Use newInstance so the summary is in the arguments, which a fragment that the
	 * system rebuilds keeps.
	 */
	public static final NewsFragment.Companion factory = new NewsFragment.Companion();

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		View view = inflater
				.inflate(R.layout.fragment_summary_news, container, false);
		RecyclerView newsList = view.findViewById(ViewIds.news_list);
		Summary current = getArguments() == null ? null : (Summary) getArguments().getSerializable("summary");
		List<Summary.News> latestNews;
		// A missing summary, or a null news list, falls back to emptyList() instead of handing
		// null to the adapter.
		if (current == null || (latestNews = current.getLatestNews()) == null) {
			latestNews = kotlin.collections.CollectionsKt.emptyList();
		}
		newsList.setAdapter(new NewsAdapter(latestNews));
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

	public static final class Companion {

		public final NewsFragment newInstance(Summary summary) {
			NewsFragment fragment = new NewsFragment();
			Bundle arguments = new Bundle();
			arguments.putSerializable("summary", summary);
			fragment.setArguments(arguments);
			return fragment;
		}

		private Companion() {
		}
	}
}

/*
 * Shows one AuditLogFragment page for each audit-log tab the signed-in user may view, and the
 * TabLayout takes its titles from the pager's adapter. Tabs come from buildTabs, which reads the
 * permissions in the stored login result; the adapter asks it again for counts, titles and pages.
 * Pages live in the child fragment manager, so they belong to this fragment rather than to the
 * activity.
 */
package com.synovan.synovan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synovan.synovan.PreferencesStore;
import com.synovan.synovan.ViewIds;
import com.synovan.synovan.models.LoginResult;
import com.fasttrackscript.fasttrackscript.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AuditLogPagerFragment
		extends Fragment {

	/**
	 * The tab order is fixed: app elevations, admin sessions, then server sessions, each added
	 * only when the stored login result grants it. With no stored login result the list is empty
	 * and the pager has zero pages.
	 */
	private final List<AuditTab> buildTabs() {

		final List<AuditTab> result = new ArrayList<>();

		Context context = getContext();
		// Throws when the fragment is not attached, so buildTabs may run only while the fragment
		// has a context.
		Intrinsics.checkNotNull(context);

		LoginResult loginResult = (new PreferencesStore(context)).getLoginResult();
		if (loginResult != null) {
			// Compared with areEqual, so a null flag counts as not granted.
			if (Intrinsics.areEqual(loginResult.getCanViewAppElevations(), true)) {
				result.add(AuditTab.APP_ELEVATIONS);
			}

			// These two flags are plain booleans, so they are tested directly.
			if (loginResult.getCanViewAuditLog()) {
				result.add(AuditTab.ADMIN_SESSIONS);
			}

			if (loginResult.getCanViewServerSessions()) {
				result.add(AuditTab.SERVER_SESSIONS);
			}
		}

		return result;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		final View view = inflater
				.inflate(R.layout.fragment_audit_log_pager, container, false);
		TabLayout tabLayout = view.findViewById(ViewIds.tabLayout);
		// Binding before setAdapter works because TabLayout follows later adapter changes on the
		// pager.
		tabLayout.setupWithViewPager((ViewPager) view.findViewById(ViewIds.view_pager));
		ViewPager pager = view.findViewById(ViewIds.view_pager);
		// The child manager ties the page fragments to this fragment's lifecycle.
		FragmentManager fragmentManager = getChildFragmentManager();
		pager.setAdapter(new AuditLogPagerFragment.AuditLogPagerAdapter(fragmentManager));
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

	/**
	 * Every call rebuilds the tab list from preferences. Count, titles and pages only line up
	 * while the login result stays unchanged between calls.
	 */
	private final class AuditLogPagerAdapter
			extends FragmentPagerAdapter {

		@Override
		public int getCount() {
			return AuditLogPagerFragment.this.buildTabs()
					.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			AuditTab tab = AuditLogPagerFragment.this.buildTabs().get(position);
			return AuditLogPagerFragment.this.getString(tab.getTitleId());
		}

		@Override
		public Fragment getItem(int position) {
			AuditTab tab = AuditLogPagerFragment.this.buildTabs()
					.get(position);
			// FragmentPagerAdapter calls this only when no page fragment is stored yet for the
			// position, so an existing page keeps the tab it was made with.
			return AuditLogFragment.Companion.newInstance(tab, null);
		}

		public AuditLogPagerAdapter(
				FragmentManager fm
		) {
			// Only the visible page is resumed; the neighbouring pages the adapter keeps alive
			// stay started.
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}
	}
}

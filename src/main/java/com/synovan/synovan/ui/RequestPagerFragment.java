/*
 * Shows one tab per request status, each page a RequestListFragment for that status, in a pager
 * run by this fragment's child fragment manager. The adapter asks getFilteredStatuses for its
 * count, titles and pages, so the tab list is rebuilt from the stored login result on every call
 * rather than held. reloadPager swaps in a fresh adapter so a changed filter appears while the
 * selected position is kept. A lazily built map caches view lookups by id and is emptied when the
 * view is destroyed.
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
import com.synovan.synovan.models.RequestStatus;
import com.fasttrackscript.fasttrackscript.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class RequestPagerFragment
		extends Fragment {

	/**
	 * Count, titles and items all index the same filtered list, so they agree only while the
	 * stored login result stays the same between calls.
	 */
	private final class RequestPagerAdapter
			extends FragmentPagerAdapter {

		@Override
		public int getCount() {
			return RequestPagerFragment.this.getFilteredStatuses().size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			RequestStatus status = RequestPagerFragment.this.getFilteredStatuses()
					.get(position);
			return RequestPagerFragment.this.getString(status.getTitleId());
		}

		@Override
		public Fragment getItem(int position) {
			RequestStatus status = RequestPagerFragment.this.getFilteredStatuses()
					.get(position);
			return RequestListFragment.Companion
					.newInstance(status);
		}

		public RequestPagerAdapter(
				FragmentManager fm
		) {
			// Only the visible page is resumed; the other pages are held at started.
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		final View view = inflater
				.inflate(R.layout.fragment_request_pager, container, false);
		TabLayout tabLayout = view.findViewById(ViewIds.tabLayout);
		// The tabs are linked before the adapter is set so that the tab layout picks up the
		// adapter when it arrives, here and in reloadPager.
		tabLayout.setupWithViewPager((ViewPager) view.findViewById(ViewIds.view_pager));
		ViewPager pager = view.findViewById(ViewIds.view_pager);
		FragmentManager fragmentManager = getChildFragmentManager();
		pager.setAdapter(new RequestPagerFragment.RequestPagerAdapter(fragmentManager));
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

	/**
	 * If getView() returns null, this returns null without caching. Otherwise the findViewById result is
	 * cached even when null, so a cached null is looked up again next time.
	 */
	@SuppressWarnings("unchecked")
	public View findCachedView(int viewId) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View resView = (View) this.viewCache.get(viewId);
		if (resView == null) {
			View view = getView();
			if (view == null) {
				return null;
			} else {
				View found = view.findViewById(viewId);
				this.viewCache.put(viewId, found);
				return found;
			}
		} else {
			return resView;
		}
	}

	/**
	 * Starts with all statuses in declared order and drops QUARANTINED only when the flag is
	 * exactly false; a missing login result or a null flag keeps every status. With N statuses and
	 * the flag false, N−1 tabs remain.
	 */
	@SuppressWarnings("unchecked")
	public final List<RequestStatus> getFilteredStatuses() {
		List result = ArraysKt.toList(RequestStatus.values());
		Context context = getContext();
		Intrinsics.checkNotNull(context);

		LoginResult loginResult = (new PreferencesStore(context)).getLoginResult();
		if (Intrinsics.areEqual(loginResult != null ? loginResult.getMetaDefenderEnabled()
				: null, Boolean.FALSE)) {
			List destination = new ArrayList();
			Iterator iterator = result.iterator();

			while (iterator.hasNext()) {
				Object element = iterator.next();
				boolean isQuarantined = ((RequestStatus) element)
						== RequestStatus.QUARANTINED;
				if (!isQuarantined) {
					destination.add(element);
				}
			}

			return destination;
		} else {
			return result;
		}
	}

	// Rebuilds the pager adapter while keeping the selected tab
	public final void reloadPager() {
		// Needs the view to exist, because the pager comes from the view cache. The old position
		// is applied again after the new adapter is set, and ViewPager clamps it if fewer tabs now
		// exist.
		ViewPager pager = (ViewPager) this.findCachedView(ViewIds.view_pager);
		int item = pager.getCurrentItem();
		FragmentManager fragmentManager = getChildFragmentManager();
		pager.setAdapter(new RequestPagerFragment.RequestPagerAdapter(fragmentManager));
		pager.setCurrentItem(item);
	}

	private HashMap viewCache;
}

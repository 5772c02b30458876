/*
 * Shows a three-tab summary screen filled by one network request. onViewCreated starts
 * loadSummary, which fetches the summary on an IO thread and, back on the main thread, installs a
 * pager adapter with status, blog and news pages, then may jump to the news page; failures show as
 * a long toast. The tab layout is linked to the pager in onCreateView, before any adapter exists,
 * so tabs appear only once data arrives. The subscription is held in one field and disposed in
 * both onDestroyView and onDestroy, and the view cache is cleared with the view.
 */
package com.synovan.synovan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synovan.synovan.PreferencesStore;
import com.synovan.synovan.ViewIds;
import com.synovan.synovan.models.DeviceRequest;
import com.synovan.synovan.models.Summary;
import com.synovan.synovan.services.ApiClient;
import com.fasttrackscript.fasttrackscript.R;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

public final class SummaryFragment
		extends Fragment {

	/**
	 * Needs both a context and an activity, and checkNotNull throws if either is missing. The
	 * subscription is kept so onDestroyView and onDestroy can dispose it.
	 */
	private final void loadSummary() {
		// The device guid from preferences and a default device request built from the activity
		// form the fetch arguments.
		ApiClient apiClient = ApiClient.Companion.getInstance();
		Context context = getContext();
		Intrinsics.checkNotNull(context);
		String guid = (new PreferencesStore(context)).getGuid();
		FragmentActivity activity = getActivity();
		Intrinsics.checkNotNull(activity);
		// The work runs on the IO scheduler and results are observed on the main thread, because
		// both callbacks touch views or show a toast.
		this.disposable = apiClient.fetchSummary(guid, DeviceRequest.Companion.default_(activity))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Summary>() {

							@Override
							public final void accept(Summary summary) {
								// Runs only while the view exists, since onDestroyView disposes
								// the subscription. Each successful load replaces the adapter, so
								// all pages are rebuilt with the new summary.
								ViewPager pager = (ViewPager) SummaryFragment.this
										.findCachedView(ViewIds.view_pager);
								SummaryFragment fragment = SummaryFragment.this;
								FragmentManager fragmentManager = fragment.getChildFragmentManager();
								pager
										.setAdapter(fragment.new SummaryPagerAdapter(fragmentManager, summary));
								SummaryFragment.this.openNewsIfRecent(summary);
							}
						},
						new Consumer<Throwable>() {

							@Override
							public final void accept(Throwable it) {
								String errorMessage = it
										.getLocalizedMessage();
								// Errors without a message, or with no activity, are dropped
								// silently.
								if (errorMessage != null) {
									FragmentActivity context = SummaryFragment.this.getActivity();
									if (context != null) {
										Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG);
										toast.show();
									}
								}

							}
						});
	}

	// Switches to the news tab when there is recent news the user has not been shown lately
	private final void openNewsIfRecent(Summary summary) {
		// The first news entry is taken as the newest, so the list order decides what counts as
		// recent; an empty list changes nothing.
		Summary.News mostRecent = kotlin.collections.CollectionsKt
				.firstOrNull(summary.getLatestNews());
		if (mostRecent != null) {
			Date mostRecentDate = mostRecent.getDate();
			if (mostRecentDate != null) {
				Calendar calendar = Calendar.getInstance();
				long currentTime = calendar.getTimeInMillis();
				long diff = currentTime - mostRecentDate.getTime();
				// toDays truncates, so news 7 days and 23 hours old gives 7 and still counts as
				// recent.
				long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
				Context context = getContext();
				Intrinsics.checkNotNull(context);
				long seenDiff = currentTime - (new PreferencesStore(context)).getLastSeenNews().getTime();
				long diffSeenDays = TimeUnit.MILLISECONDS.toDays(seenDiff);
				// Example: news 3 days old and last seen 2 days ago gives 3 ≤ 7 and 2 > 1, so the
				// pager scrolls to index 2, the news page, and now is saved as the time seen. If
				// it was last seen 47 hours ago, that truncates to 1 and nothing happens.
				if (diffDays <= 7L && diffSeenDays > 1L) {
					((ViewPager) this.findCachedView(ViewIds.view_pager)).setCurrentItem(2, true);
					Context currentContext = getContext();
					Intrinsics.checkNotNull(currentContext);
					(new PreferencesStore(currentContext)).setLastSeenNews(new Date());
				}

			}
		}
	}

	private final class SummaryPagerAdapter
			extends FragmentPagerAdapter {
		/**
		 * The summary goes to the status and news pages through their factories; the blog page
		 * loads its own content.
		 */
		private final Summary summary;

		@Override
		public int getCount() {
			// Three pages. getItem, getPageTitle and the index 2 used in openNewsIfRecent all
			// assume this order: status, blogs, news.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			int titleId;
			// Any position past 1 gets the news title, matching the default branch in getItem.
			switch (position) {
				case 0:
					titleId = R.string.summary_status;
					break;
				case 1:
					titleId = R.string.summary_blogs;
					break;
				default:
					titleId = R.string.summary_news;
			}

			return SummaryFragment.this.getString(titleId);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return SummaryStatusFragment.Companion.newInstance(summary);
				case 1:
					return new BlogFragment();
				default:
					return NewsFragment.factory.newInstance(summary);
			}
		}

		public SummaryPagerAdapter(
				FragmentManager fm,
				Summary summary
		) {
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.summary = summary;
		}
	}

	@Override
	public void onViewCreated(
			View view,
			Bundle savedInstanceState
	) {
		super.onViewCreated(view, savedInstanceState);
		this.loadSummary();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for menu callbacks so that onPrepareOptionsMenu can clear the menu.
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		final View view = inflater
				.inflate(R.layout.fragment_summary_overview, container, false);
		TabLayout tabLayout = view.findViewById(ViewIds.tabLayout);
		tabLayout.setupWithViewPager((ViewPager) view.findViewById(ViewIds.view_pager));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Disposable current = this.disposable;
		if (current != null) {
			// If onDestroyView already disposed this subscription, disposing it again has no
			// effect in RxJava, so the two calls do not conflict.
			current.dispose();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The request ends with the view it fills; onViewCreated loads again for the next view.
		Disposable current = this.disposable;
		if (current != null) {
			current.dispose();
		}
		this.clearViewCache();
	}

	public void clearViewCache() {
		if (this.viewCache != null) {
			this.viewCache.clear();
		}

	}

	private HashMap viewCache;

	// Clears the menu so this screen shows no option items
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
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
			View root = getView();
			if (root == null) {
				return null;
			} else {
				resView = root.findViewById(viewId);
				this.viewCache.put(viewId, resView);
			}
		}
		return resView;
	}

	private Disposable disposable;
}

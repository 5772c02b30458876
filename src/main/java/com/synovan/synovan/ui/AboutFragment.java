package com.synovan.synovan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synovan.synovan.ViewIds;
import com.synovan.synovan.adapters.AboutAdapter;
import com.fasttrackscript.fasttrackscript.R;

import java.util.HashMap;

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [AboutFragment.OnAboutFragmentInteractionListener] interface
 * to handle interaction events. Use the [AboutFragment.Companion.newInstance] factory
 * method to create an instance of this fragment.
 */
public final class AboutFragment
		extends Fragment {
	/**
	 * Shared factory holder. newInstance takes no arguments, so a new fragment carries no state
	 * from its creator.
	 */
	public static final Companion Companion = new Companion();

	private OnAboutFragmentInteractionListener listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host context must implement the listener. Attaching to any other context fails at
		// once with a RuntimeException naming that context.
		if (context instanceof OnAboutFragmentInteractionListener) {
			this.listener = (OnAboutFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context + " must implement OnAboutFragmentInteractionListener");
		}
	}

	private HashMap viewCache;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Goes through the view cache, so this is null if getView() returns null.
		final RecyclerView list = (RecyclerView) findCachedView(ViewIds.list);
		if (list instanceof RecyclerView) {
			list.setLayoutManager(new LinearLayoutManager(list.getContext()));
			// The adapter receives the listener captured in onAttach.
			list.setAdapter(new AboutAdapter(listener));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	// Clears the menu so this screen shows no option items
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		View view = inflater
				.inflate(R.layout.fragment_about_list, container, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearViewCache();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Does nothing if no lookup has created the cache yet.
	 */
	public void clearViewCache() {
		HashMap map = this.viewCache;
		if (map != null) {
			map.clear();
		}
	}

	/**
	 * The cache is created lazily. If getView() returns null, this returns null and caches nothing.
	 * Otherwise whatever findViewById returns is cached, including null, and a cached null is
	 * looked up again on the next call.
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
			}
			View found = view.findViewById(viewId);
			this.viewCache.put(viewId, found);
			return found;
		}
		return resView;
	}

	public interface OnAboutFragmentInteractionListener {
		void onAboutInteraction();
	}

	public static final class Companion {

		public final AboutFragment newInstance() {
			return new AboutFragment();
		}

		private Companion() {
		}

	}
}

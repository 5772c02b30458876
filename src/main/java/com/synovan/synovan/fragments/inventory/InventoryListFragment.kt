/*
 * Shows the inventory as a scrolling list that can be searched, refreshed by pulling and extended
 * page by page. Every load goes through fetchInventory. A fresh load clears pending requests,
 * shows the progress bar and starts from zero. Paging asks from the adapter's current item count,
 * in steps of 50. Results reach showInventory, which either appends or installs a new adapter, and
 * errors reach showError. Both reset the loading flag and the indicators, and the scroll listener
 * checks that flag so only one page is fetched at a time. The host activity must implement
 * OnInventoryListInteractionListener, which onAttach enforces and each new adapter receives. All
 * requests sit in one CompositeDisposable.
 */
package com.synovan.synovan.fragments.inventory

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.synovan.synovan.PreferencesStore
import com.synovan.synovan.ViewIds
import com.synovan.synovan.adapters.InventoryAdapter
import com.synovan.synovan.models.DeviceRequest
import com.synovan.synovan.models.Inventory
import com.synovan.synovan.services.ApiClient
import com.fasttrackscript.fasttrackscript.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.AnkoLogger

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [InventoryListFragment.OnInventoryListInteractionListener] interface.
 */
class InventoryListFragment : Fragment(), AnkoLogger {

    /**
     * This is set in onAttach, cleared in onDetach and passed into every new adapter.
     */
    private var listener: OnInventoryListInteractionListener? = null

    /**
     * The field is a val, so one composite serves every view the fragment creates: clear empties
     * it between views, and dispose in onDetach ends it.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * The scroll listener and pull-to-refresh read the current search text from here, so paging
     * and refreshing keep the active search.
     */
    private var searchView: SearchView? = null

    /**
     * This is true from the start of fetchInventory until a result or an error arrives, and while
     * it holds the scroll listener starts no new page.
     */
    private var loading: Boolean = false

    /**
     * Display inventory
     */
    private fun showInventory(loadMore: Boolean, inventory: List<Inventory>) {
        if (Log.isLoggable(loggerTag, Log.INFO))
            Log.i(loggerTag, "Did fetch inventory")

        // When paging, the cast assumes an earlier fresh load has already installed an
        // InventoryAdapter.
        view?.findViewById<RecyclerView>(ViewIds.list)?.run {
            if (loadMore) {
                (adapter as InventoryAdapter).updateItems(inventory)
            } else {
                // Set the adapter
                adapter = InventoryAdapter(inventory, this@InventoryListFragment.listener)
                adapter?.notifyDataSetChanged()
            }
        }

        // Clearing the flag lets the scroll listener request the next page again.
        this.loading = false

        val swipeContainer =
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
        // This stops the pull-to-refresh spinner whether or not a pull started the load.
        swipeContainer.isRefreshing = false

        val progressBar =
                requireView().findViewById<ProgressBar>(ViewIds.progressBar)
        progressBar?.visibility = View.GONE

        // This looks up the same swipe container again to undo the hiding done by a fresh load in
        // fetchInventory.
        val container =
                requireView().findViewById<ViewGroup>(ViewIds.swipe_container)
        container?.visibility = View.VISIBLE
    }

    /**
     * Display error
     */
    private fun showError(error: String?) {
        if (Log.isLoggable(loggerTag, Log.ERROR))
            Log.e(loggerTag, error ?: "null")
        // A toast appears only for a non-null message while the fragment is attached, but the
        // state reset below always runs.
        error?.let {
            activity?.let { activity ->

                Toast.makeText(
                        activity,
                        it,
                        Toast.LENGTH_SHORT
                ).show()

            }
        }

        // Without this reset the scroll listener would never page again after a failed request.
        loading = false

        val swipeContainer =
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
        swipeContainer.isRefreshing = false

        val progressBar = requireView().findViewById<ProgressBar>(ViewIds.progressBar)
        progressBar?.visibility = View.GONE

        val container = requireView().findViewById<ViewGroup>(ViewIds.swipe_container)
        container?.visibility = View.VISIBLE
    }

    /**
     * Fetch inventory
     */
    private fun fetchInventory(loadMore: Boolean, query: String? = null) {

        this.loading = true

        // A fresh load hides the list behind the progress bar, while paging keeps the list
        // visible. Both result paths restore the list and hide the bar. A fresh load also drops
        // the requests still pending, so an older page or search can't land on its result.
        if (!loadMore) {
            disposables.clear()

            view?.findViewById<ProgressBar>(
                    ViewIds.progressBar
            )?.visibility = View.VISIBLE

            view?.findViewById<ViewGroup>(
                    ViewIds.swipe_container
            )?.visibility = View.GONE

        }


        // Text shorter than three characters is not sent, so "ab" (2) becomes null, "abc" (3) is
        // passed on and null counts as length 0.
        val validQuery = if (query?.length ?: 0 > 2) query else null
        // When paging, the count of items already in the adapter is sent, so with 50 shown the
        // next request passes 50, while a fresh load passes 0.
        val currentlyCachedItems = if (loadMore) {
            val list = requireView().findViewById<RecyclerView>(ViewIds.list)
            list.adapter?.itemCount ?: 0
        } else {
            0
        }

        // The request carries the stored GUID, the cached-item count, a page size of 50, the
        // filtered query and the default device description.
        val refreshDisposable = ApiClient.getInstance()
                .getInventory(
                        PreferencesStore(context!!).getGuid(),
                        currentlyCachedItems,
                        50,
                        validQuery,
                        (DeviceRequest.Companion).default_(activity!!)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            showInventory(loadMore, it)
                        },
                        {
                            showError(it.localizedMessage)
                        }
                )

        // The request is registered so that a later fresh load, onDestroyView or onDetach can
        // cancel it.
        disposables.add(refreshDisposable)
    }

    /**
     * Add functionality to the search bar in the list
     */
    private fun setupSearchView(menu: Menu?) {

        // The cast is non-null, so this throws if the menu has no search item or the item has no
        // action view.
        searchView = menu?.findItem(R.id.action_search)?.actionView as SearchView

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String): Boolean {
                // Text changes that arrive while the search field has no focus are ignored, and
                // false leaves them unhandled.
                if (searchView?.hasFocus() == false)
                    return false

                // Clearing the search text reloads the full, unfiltered list.
                if (query.isEmpty()) {
                    fetchInventory(false, null)
                    return true
                }

                // For one or two characters no request is made and the list keeps its last result,
                // matching the threshold in fetchInventory.
                if (query.length <= 2) {
                    return true
                }

                fetchInventory(false, query)
                return true
            }

            // Submitting does nothing here, because searching already follows each text change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked and the search bar is never
        // added.
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnInventoryListInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                    "$context must implement OnInventoryFragmentInteractionListener"
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is cleared first so only the search bar's items remain.
        menu.clear()
        inflater.inflate(R.menu.searchbar, menu)
        setupSearchView(menu)

    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_inventory_list, container, false)

        // Set the layout manager and load the next page when scrolled to the end
        view.findViewById<RecyclerView>(ViewIds.list)?.let { list ->

            with(list) {
                layoutManager = LinearLayoutManager(context)
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        // For example, with 10 children shown, the first visible at position 40
                        // and 50 items in total, 10 + 40 >= 50, so the next page is requested.
                        val visibleItemCount = recyclerView.layoutManager?.childCount ?: 0
                        val totalItemCount = recyclerView.layoutManager?.itemCount ?: 0
                        val firstVisibleItem = (recyclerView.layoutManager as LinearLayoutManager)
                                .findFirstVisibleItemPosition()

                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                            if (!loading) {
                                // The current search text is passed on, and fetchInventory drops
                                // it again when it is two characters or shorter.
                                val query = searchView?.query?.toString()
                                fetchInventory(true, query)
                            }
                        }
                    }
                })
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val swipeContainer =
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
        // Pulling to refresh starts a fresh load from zero that keeps the current search text.
        swipeContainer.setOnRefreshListener(
                SwipeRefreshLayout.OnRefreshListener {

                    val query = searchView?.query?.toString()
                    fetchInventory(false, query)

                }
        )
        // Loads with each new view; onDestroyView drops what the old view was waiting for.
        fetchInventory(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing cancels the pending requests but leaves the composite usable for the next view.
        disposables.clear()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null

        // After dispose the composite is finished for good, unlike the clear in onDestroyView.
        disposables.dispose()
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     *
     * Inventory details can be loaded then
     */
    interface OnInventoryListInteractionListener {
        fun onInventorySelected(inventory: Inventory)
    }

    companion object {
        /**
         * The fragment needs no arguments, because its content comes from the server and the
         * search field.
         */
        fun newInstance() = InventoryListFragment()
    }
}

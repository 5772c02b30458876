/*
 * Shows a searchable list of requests for one RequestStatus, loaded page by page from ApiClient,
 * with pull-to-refresh, loading more on scroll, and a separate empty-state container.
 * requestStatus has to be set by newInstance, or restored from saved state in onCreate, before
 * onCreateView reads it. Every load goes through fetchRequests: it sets isLoading, runs the API
 * call on the io scheduler, then calls showRequests or showError on the main thread. Those two
 * replace or extend the adapter, stop both refresh spinners, clear isLoading and switch between
 * the list and the empty container.
 */
package com.synovan.synovan.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.synovan.synovan.PreferencesStore
import com.synovan.synovan.ViewIds
import com.synovan.synovan.adapters.RequestAdapter
import com.synovan.synovan.models.DeviceRequest
import com.synovan.synovan.models.Request
import com.synovan.synovan.models.RequestStatus
import com.synovan.synovan.services.ApiClient
import com.fasttrackscript.fasttrackscript.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.toast

class RequestListFragment : Fragment(),
    AnkoLogger {

    /**
     * Holds the in-flight API subscriptions so they can be cancelled when the view or the fragment
     * goes away.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set only in onAttach from the host context and handed to each RequestAdapter this fragment
     * creates.
     */
    private var listener: RequestSelectionListener? = null
    /**
     * Read by onCreateView, fetchRequests and showRequests, so it must be set before the view is
     * built or access throws.
     */
    private lateinit var requestStatus: RequestStatus
    private var searchView: SearchView? = null
    /**
     * Toggles the progress bar whenever the flag changes, and does nothing when there is no view
     * yet. The scroll listener checks it so that only one page request runs at a time.
     */
    private var isLoading by Delegates.observable(false) { _, _, loading ->
        val progressBar = view?.findViewById<ProgressBar>(ViewIds.progressBar)
        progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Must be implemented by the hosting context; onAttach rejects any host that does not
     * implement it.
     */
    interface RequestSelectionListener {
        fun onRequestSelected(request: Request, requestStatus: RequestStatus)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the enum name so onCreate can rebuild it with valueOf after recreation.
        outState.putString("requestStatus", requestStatus.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels pending calls so their callbacks never reach requireView once the view is gone.
        // The composite stays usable for a recreated view.
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setOnRefreshListener {
            fetchRequests(requestStatus, false, currentQuery())
        }
        view.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container_empty).setOnRefreshListener {
            fetchRequests(requestStatus, false, currentQuery())
        }
        fetchRequests(requestStatus, false)
    }

    private fun currentQuery() = searchView?.query?.toString()

    override fun onDetach() {
        super.onDetach()
        listener = null
        // Unlike clear, dispose ends the composite for good.
        disposables.dispose()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RequestSelectionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnRequestFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Only restores from a saved state; a fresh fragment keeps the value set by newInstance. A
        // missing key falls back to APPROVED.
        savedInstanceState?.let {
            requestStatus = it.getString("requestStatus")?.let { requestStatusString ->
                RequestStatus.valueOf(requestStatusString)
            } ?: RequestStatus.APPROVED
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes any items already in the menu before the search bar is inflated.
        menu.clear()
        inflater.inflate(R.menu.searchbar, menu)
        setupSearchView(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_request_list, container, false)
        with(view) {
            findViewById<TextView>(ViewIds.empty_view).let {
                // Fills the empty message with the lowercased title of the status.
                it.text = getString(
                    R.string.empty_requests,
                    getString(requestStatus.titleId).toLowerCase()
                )
            }
            findViewById<RecyclerView>(ViewIds.request_list)?.let {
                // Starts with an empty adapter; the first fetch in onViewCreated fills it.
                it.adapter = RequestAdapter(emptyList(), requestStatus, listener)

                it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int
                    ) {
                        super.onScrolled(recyclerView, dx, dy)

                        val visibleItemCount = recyclerView.layoutManager?.childCount ?: 0
                        val totalItemCount = recyclerView.layoutManager?.itemCount ?: 0
                        val firstVisibleItem =
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                        // Load the next page once the end of the list is reached
                        if (visibleItemCount + firstVisibleItem >= totalItemCount && !isLoading) {
                            fetchRequests(requestStatus, true, currentQuery())
                        }
                    }
                })
            }
        }
        return view
    }

    @SuppressLint("CheckResult")
    private fun fetchRequests(
        requestStatus: RequestStatus,
        loadMore: Boolean,
        query: String? = null
    ) {
        isLoading = true
        // Only queries longer than two characters are sent. For example, "ab" or null becomes
        // null, while "abc" is kept.
        val searchQuery = if (query?.length ?: 0 > 2) query else null
        val requestAdapter = view?.findViewById<RecyclerView>(ViewIds.request_list)?.adapter
        // Paging takes the current row count as the offset and appends the results; a fresh load
        // starts again from 0.
        val offset = if (loadMore) requestAdapter?.itemCount ?: 0 else 0

        // Both context!! and activity!! require the fragment to be attached when this runs. Each
        // page asks for at most 50 rows, so with 50 rows shown the next page starts at offset 50.
        disposables.add(
            ApiClient
                .getInstance()
                .getRequests(
                    guid = PreferencesStore(context!!).getGuid(),
                    offset = offset,
                    limit = 50,
                    status = requestStatus.value,
                    requestType = null,
                    query = searchQuery,
                    deviceRequest = (DeviceRequest.Companion).default_(activity!!)
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { requests ->
                        showRequests(loadMore, requests)
                    },
                    { throwable ->
                        showError(throwable.localizedMessage)
                    }
                )
        )
    }

    private fun setupSearchView(menu: Menu?) {
        val searchItem: MenuItem? = menu?.findItem(R.id.action_search)
        // The search item must have a SearchView as its action view, or this cast throws.
        searchView = searchItem?.actionView as SearchView

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String): Boolean {
                // Queries of one or two characters are not searched
                if (query.isEmpty()) {
                    // Clearing the text reloads the unfiltered list from offset 0.
                    fetchRequests(requestStatus, false)
                } else if (query.length > 2) {
                    fetchRequests(requestStatus, false, query)
                }

                return true
            }

            // Returning false leaves submit handling to the SearchView itself; results already
            // follow text changes.
            override fun onQueryTextSubmit(query: String) = false
        })
    }

    private fun showRequests(loadMore: Boolean, requests: List<Request>) {
        if (Log.isLoggable(loggerTag, Log.INFO)) {
            Log.i(loggerTag, "Did fetch requests")
        }

        requireView().findViewById<RecyclerView>(ViewIds.request_list)?.let {
            if (loadMore) {
                (it.adapter as RequestAdapter).addRequests(requests)
            } else {
                // A fresh load replaces the adapter entirely instead of merging rows.
                it.adapter = RequestAdapter(requests, requestStatus, listener)
                it.adapter?.notifyDataSetChanged()
            }
        }
        updateEmptyState()
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container_empty).isRefreshing = false
        // Cleared last, so the scroll listener can request another page only after this page is
        // shown.
        isLoading = false
    }

    private fun showError(message: String?) {
        if (Log.isLoggable(loggerTag, Log.ERROR)) {
            Log.e(loggerTag, message ?: "null")
        }

        // Shows a toast only when the error has a message; a null message is only logged.
        message?.let { activity?.toast(it) }
        isLoading = false
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container_empty).isRefreshing = false
        // Keeps the empty container correct when a failed first load leaves the adapter with no
        // rows.
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // This is false when the list has no adapter, so the list container stays visible in that
        // case.
        val isEmpty =
            requireView().findViewById<RecyclerView>(ViewIds.request_list)?.adapter?.itemCount == 0
        // Exactly one of the two containers is visible. Each has its own refresh listener, so
        // pull-to-refresh also works on the empty screen.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).visibility =
            if (isEmpty) View.GONE else View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container_empty).visibility =
            if (isEmpty) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(status: RequestStatus): RequestListFragment {
            // Sets the status as a plain field, not through arguments, so after recreation it
            // comes back only through onSaveInstanceState.
            return RequestListFragment().apply { this.requestStatus = status }
        }
    }
}

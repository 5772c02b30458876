/*
 * Shows a paged, searchable list of audit-log rows for one tab type, loaded from ApiClient 50 rows
 * at a time. onCreateView installs an empty adapter and a scroll listener, onViewCreated starts
 * the first load, and later pages come from scrolling, swipe-to-refresh or a search submit.
 * loadAuditLogs picks the endpoint from logType, runs the request on the io scheduler and hands
 * the result to showAuditLogs or showError on the main thread. The `loading` flag, the search
 * query and `disposables` tie these paths together, and the host activity must implement
 * OnAuditLogInteractionListener.
 */
package com.synovan.synovan.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.synovan.synovan.PreferencesStore
import com.synovan.synovan.ViewIds
import com.synovan.synovan.adapters.AuditLogAdapter
import com.synovan.synovan.models.AuditLog
import com.synovan.synovan.models.DeviceRequest
import com.synovan.synovan.services.ApiClient
import com.fasttrackscript.fasttrackscript.R
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.error
import org.jetbrains.anko.info

/**
 * Fragment to display audit logs of one type (listtype). Supported types are App Elevations, Admin
 * Sessions and Server Sessions.
 *
 * It loads items from the RestService as soon as the view is created and when the user reaches
 * the end of the list.
 *
 * There is no scroll up/previous page - its more of a "load more" fragment.
 */
class AuditLogFragment : Fragment, AnkoLogger {

    /** List type (One of the [AuditTab] enums) */
    private lateinit var logType: AuditTab

    /** Only show logs for the device with this ID */
    private var deviceFilter: String? = null

    /**
     * Stays null until the options menu is created, which only happens without a device filter, so
     * device-filtered lists always load with a null query.
     */
    private var searchView: SearchView? = null

    /**
     * clear() disposes the current subscriptions but leaves the container usable, so later loads
     * can still add to it.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * onAttach makes sure the host implements this, and the listener is passed to every
     * AuditLogAdapter built here.
     */
    interface OnAuditLogInteractionListener {
        fun onAuditLogSelected(log: AuditLog?, tab: AuditTab)
    }

    private var listener: OnAuditLogInteractionListener? = null

    /**
     * Set at the start of every load and reset by showAuditLogs or showError. Only the scroll
     * listener checks it, so refresh and search can start a load while another is running.
     */
    private var loading = false

    /**
     * The framework recreates fragments through a public no-argument constructor, so arguments are
     * set by newInstance instead.
     */
    constructor()

    companion object {
        // A null logType becomes APP_ELEVATIONS; both fields are written straight to the instance
        // and kept across recreation by onSaveInstanceState.
        fun newInstance(logType: AuditTab? = null, deviceFilter: String? = null): AuditLogFragment {
            val fragment = AuditLogFragment()
            fragment.logType = logType ?: AuditTab.APP_ELEVATIONS
            fragment.deviceFilter = deviceFilter
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            // Fields set by newInstance are not kept across recreation, so logType and deviceFilter
            // come back from the state bundle; a missing logType falls back to ADMIN_SESSIONS.
            logType = AuditTab.valueOf(it.getString("logType") ?: AuditTab.ADMIN_SESSIONS.name)
            deviceFilter = it.getString("deviceFilter")
        }
        // The search menu appears only for the unfiltered list.
        setHasOptionsMenu(deviceFilter == null)
    }

    /**
     * Hook up on-change events for the search bar.
     */
    private fun setupSearchView(menu: Menu?) {
        // Takes the action view of the search item from R.menu.searchbar.
        searchView = menu?.findItem(R.id.action_search)?.actionView as SearchView
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submits while the search view has no focus are left to the default handling.
                if (searchView?.hasFocus() == false) return false
                // An empty submit reloads the whole unfiltered list.
                if (query.isEmpty()) {
                    this@AuditLogFragment.loadAuditLogs(false)
                    return true
                }
                // One- or two-character queries are consumed without loading; for example "ab"
                // does nothing and "abc" searches.
                if (query.length <= 2) {
                    return true
                }

                this@AuditLogFragment.loadAuditLogs(false, query)
                return true
            }

            // Typing alone never loads; searching happens only on submit.
            override fun onQueryTextChange(query: String): Boolean {
                return false
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Removes every item already in the menu, so after inflating it holds only the searchbar
        // items.
        menu.clear()
        inflater.inflate(R.menu.searchbar, menu)

        setupSearchView(menu)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without the listener fails at once instead of at the first row tap.
        if (context is OnAuditLogInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnAuditLogInteractionListener")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate when the fragment is recreated.
        outState.putString("logType", logType.name)
        outState.putString("deviceFilter", deviceFilter)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_auditlog_list, container, false)

        // Set the adapter
        view.findViewById<RecyclerView>(ViewIds.audit_log_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            // Starts with no rows; real data replaces or extends this adapter in showAuditLogs.
            adapter = AuditLogAdapter(listOf(), listener, logType)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Load more when child count plus last visible position reaches the item
                    // count: with 50 rows, 8 children on screen and last visible index 42, 8 + 42
                    // = 50 triggers the next page.
                    val visibleItemCount: Int = recyclerView.layoutManager?.childCount ?: 0
                    val totalItemCount: Int = recyclerView.layoutManager?.itemCount ?: 0
                    val lastVisibleItem: Int =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                    if (visibleItemCount + lastVisibleItem >= totalItemCount) {
                        if (!loading) {
                            // Passes the current search text so the appended page keeps the same
                            // filter.
                            this@AuditLogFragment.loadAuditLogs(true, searchView?.getQuery()?.toString())
                        }
                    }
                }
            })
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both containers get the same refresh handler, one for the list and one for the
        // empty-state view.
        view.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setOnRefreshListener {
            loadAuditLogs(false, searchView?.getQuery()?.toString())
        }
        view.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container_empty).setOnRefreshListener {
            loadAuditLogs(false, searchView?.getQuery()?.toString())
        }
        // The first load ignores any query.
        loadAuditLogs(false)
    }

    /**
     * Show the list container when there are rows, otherwise show the empty-state container.
     */
    private fun updateEmptyState() {
        // True only when the adapter exists and holds zero rows; if the list view cannot be found,
        // the list container stays visible.
        val emptyState = view?.findViewById<RecyclerView>(ViewIds.audit_log_list)?.adapter?.itemCount == 0
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).visibility = if (emptyState) View.GONE else View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container_empty).visibility = if (emptyState) View.VISIBLE else View.GONE
    }

    /**
     * Send the stored GUID, the paging information and optional search-query to the
     * RestService and update the UI with the result. The result is appended to the existing rows
     * if `append` is true, otherwise existing rows are replaced.
     *
     * Errors are just logged - nothing is shown to the user.
     */
    private fun loadAuditLogs(append: Boolean = true, query: String? = null) {
        loading = true

        if (!append) {
            // A full reload swaps the list for the progress bar; showAuditLogs and showError
            // restore both.
            view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.VISIBLE
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)?.visibility = View.GONE
        }

        // Queries of two characters or fewer are sent as null, so "ab" returns the unfiltered
        // list.
        val nonEmptyQuery = if (query?.length ?: 0 > 2) query else null
        // The offset is the number of rows already shown: with 100 rows an append asks from offset
        // 100, and a full reload always starts at 0.
        val offset = if (append) requireView().findViewById<RecyclerView>(ViewIds.audit_log_list).adapter?.itemCount ?: 0 else 0

        val apiService = ApiClient.getInstance()
        // All three endpoints take the same arguments: stored GUID, offset, page size 50, device
        // filter, query and a default DeviceRequest built from the activity.
        val call = when (logType) {
            AuditTab.APP_ELEVATIONS -> {
                apiService.getAppElevations(PreferencesStore(context!!).getGuid(), offset, 50, deviceFilter, nonEmptyQuery, (DeviceRequest.Companion).default_(activity!!))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                }
            AuditTab.ADMIN_SESSIONS -> {
                apiService.getAdminSessions(PreferencesStore(context!!).getGuid(), offset, 50, deviceFilter, nonEmptyQuery, (DeviceRequest.Companion).default_(activity!!))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                }
            AuditTab.SERVER_SESSIONS -> {
                apiService.getServerSessions(PreferencesStore(context!!).getGuid(), offset, 50, deviceFilter, nonEmptyQuery, (DeviceRequest.Companion).default_(activity!!))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                }
        }

        // Kept in disposables so onDestroyView and onDetach can cancel requests still in flight.
        disposables.add(call.subscribe({ showAuditLogs(append, it) }, { showError(it.localizedMessage) }))
    }

    /**
     * Runs on the main thread; an append extends the current adapter, otherwise a new adapter
     * replaces the old rows.
     */
    private fun showAuditLogs(append: Boolean, result: List<AuditLog>) {
        info { "Fetched audit logs" }
        view?.findViewById<RecyclerView>(ViewIds.audit_log_list)?.apply {
            if (append) {
                (adapter as AuditLogAdapter).appendLogs(result)
            } else {
                adapter = AuditLogAdapter(result, listener, logType)
                adapter?.notifyDataSetChanged()
            }
        }

        // Both spinners are stopped because the refresh may have come from either container.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setRefreshing(false)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container_empty).setRefreshing(false)

        updateEmptyState()
        view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
        loading = false
    }

    private fun showError(error: String?) {
        // The failure is only logged; nothing is shown on screen.
        this.error { error }
        // Cleared so scrolling can retry the same page.
        loading = false

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setRefreshing(false)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container_empty).setRefreshing(false)
        view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
        // Rechecked against the rows still present, so a failed append keeps earlier rows visible
        // and a failed reload shows the list again if it had rows.
        updateEmptyState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view loads again in onViewCreated.
        disposables.clear()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so the fragment holds no reference to the host once detached.
        this.listener = null

        // clear all RestService subscriptions
        disposables.clear()
    }
}

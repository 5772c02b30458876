/*
 * Shows one section of a device inventory record as a list. `newInstance` packs an `Inventory` and
 * a `Section` into the fragment arguments, `onCreate` reads them back, and `onCreateView` inflates
 * a generic list layout and starts at most one API request chosen by the section. Each request
 * runs on the IO scheduler, and its result becomes an adapter on the main thread; failures are
 * logged and shown as a toast. The active request is kept in `subscription` so `onDestroy` can
 * dispose it. Arguments must be set before `onCreate`, which must run before `onCreateView`
 * because `inventory` is lateinit.
 */
package com.synovan.synovan.fragments.inventory

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.synovan.synovan.PreferencesStore
import com.synovan.synovan.ViewIds
import com.synovan.synovan.adapters.InstalledSoftwareAdapter
import com.synovan.synovan.adapters.InventorySimpleAdapter
import com.synovan.synovan.adapters.SectionTitle
import com.synovan.synovan.models.DeviceRequest
import com.synovan.synovan.models.Inventory
import com.synovan.synovan.models.InventoryGroups
import com.synovan.synovan.models.InventoryLocalAdmins
import com.synovan.synovan.models.InventoryLocalUsers
import com.synovan.synovan.models.InventorySoftware
import com.synovan.synovan.services.ApiClient
import com.fasttrackscript.fasttrackscript.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.AnkoLogger

class InventoryFragment : Fragment(), AnkoLogger {
    /**
     * Assigned only in `onCreate` from the arguments, so a fragment created without them throws on
     * first access in any of the four handled sections.
     */
    private lateinit var inventory: Inventory
    /**
     * Picks which request `onCreateView` makes; stays `SOFTWARE` when no arguments are given.
     */
    private var menuItem = Section.SOFTWARE
    /**
     * Holds the single request started in `onCreateView`; it stays null when the context is
     * missing or the section has no branch.
     */
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match the ones written in `newInstance`; a missing key yields null, and
        // the non-null casts then throw.
        arguments?.let {
            inventory = it.getSerializable("inventory") as Inventory
            menuItem = it.getSerializable("menu_item") as Section
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_inventory_generic, container, false)
        // When the fragment has no context, no request is made and the inflated view is returned
        // with no adapter.
        context?.let { context ->
            val api = ApiClient.getInstance()
            // Every request gets this stored guid, the inventory id and a default `DeviceRequest`
            // built from the context.
            val guid = PreferencesStore(context).guid
            val list = view.findViewById<RecyclerView>(ViewIds.generic_simple_list)
            // Any other `Section` value falls to the empty branch, leaving the list without an
            // adapter.
            when (menuItem) {
                // `subscribeOn` moves the network call off the main thread, and `observeOn` brings
                // the result back to it, because setting a RecyclerView adapter must happen on the
                // UI thread.
                Section.SOFTWARE -> subscription = api.getInventorySoftware(guid, inventory.id, (DeviceRequest.Companion).default_(context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<List<InventorySoftware>> {
                        override fun accept(software: List<InventorySoftware>) {
                            // Replaces whatever adapter the list had, using the `list` captured
                            // from this inflated view.
                            list.adapter = InstalledSoftwareAdapter(software)
                        }
                    }, object : Consumer<Throwable> {
                        // Logs only when the `AnkoLogger` tag is loggable at ERROR. The toast
                        // appears only when the error has a message and the fragment is still
                        // attached to an activity, so a message-less error is logged as the text
                        // "null" and shows nothing.
                        override fun accept(error: Throwable) {
                            if (Log.isLoggable(loggerTag, Log.ERROR))
                                Log.e(loggerTag, error.localizedMessage ?: "null")
                            error.localizedMessage?.let { message ->
                                activity?.let { activity ->
                                    val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                            }
                        }
                    })
                Section.GROUPS -> subscription = api.getInventoryGroups(guid, inventory.id, (DeviceRequest.Companion).default_(context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<InventoryGroups> {
                        override fun accept(inventoryGroups: InventoryGroups) {
                            // Every group name becomes a non-header row. For example, computer
                            // groups [A, B] with no user groups give the rows: header
                            // "<computerName> Groups", A, B, with no user header.
                            val computerGroups = inventoryGroups.computerGroups.map { SectionTitle(it, false) }
                            val userGroups = inventoryGroups.userGroups.map { SectionTitle(it, false) }
                            val sections = arrayListOf<SectionTitle>()
                            if (computerGroups.isNotEmpty())
                                // Headers are added only for non-empty sides, so an empty group
                                // list leaves no orphan heading.
                                sections.add(SectionTitle("${inventory.computerName} Groups", true))
                            sections.addAll(computerGroups)
                            if (userGroups.isNotEmpty())
                                sections.add(SectionTitle("${inventory.userName} Groups", true))
                            sections.addAll(userGroups)
                            list.adapter = InventorySimpleAdapter(sections)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            if (Log.isLoggable(loggerTag, Log.ERROR))
                                Log.e(loggerTag, error.localizedMessage ?: "null")
                            error.localizedMessage?.let { message ->
                                activity?.let { activity ->
                                    val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                            }
                        }
                    })
                Section.LOCAL_ADMINS -> subscription = api.getInventoryLocalAdmins(guid, inventory.id, (DeviceRequest.Companion).default_(context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<InventoryLocalAdmins> {
                        override fun accept(localAdmins: InventoryLocalAdmins) {
                            // Local admins are shown as a flat list of non-header rows with no
                            // heading.
                            list.adapter =
                                InventorySimpleAdapter(localAdmins.localAdmins.map { SectionTitle(it, false) })
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            if (Log.isLoggable(loggerTag, Log.ERROR))
                                Log.e(loggerTag, error.localizedMessage ?: "null")
                            error.localizedMessage?.let { message ->
                                activity?.let { activity ->
                                    val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                            }
                        }
                    })
                Section.LOCAL_USERS -> subscription = api.getInventoryLocalUsers(guid, inventory.id, (DeviceRequest.Companion).default_(context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<InventoryLocalUsers> {
                        override fun accept(localUsers: InventoryLocalUsers) {
                            // Local users are shown the same way as local admins: one non-header
                            // row per name.
                            list.adapter =
                                InventorySimpleAdapter(localUsers.localUsers.map { SectionTitle(it, false) })
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            if (Log.isLoggable(loggerTag, Log.ERROR))
                                Log.e(loggerTag, error.localizedMessage ?: "null")
                            error.localizedMessage?.let { message ->
                                activity?.let { activity ->
                                    val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                            }
                        }
                    })
                else -> {}
            }
        }
        return view
    }

    /**
     * Disposing the request stored in `subscription` stops its callbacks from running after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }

    companion object {
        /**
         * Creates the fragment and stores both values as Serializable under the keys that
         * `onCreate` reads.
         */
        fun newInstance(inventory: Inventory, menuItem: Section) =
            InventoryFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("inventory", inventory)
                    putSerializable("menu_item", menuItem)
                }
            }
    }
}

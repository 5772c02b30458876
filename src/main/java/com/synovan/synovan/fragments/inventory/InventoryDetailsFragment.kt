/*
 * Shows the details of one inventory, fetched from the server for an id passed in the fragment
 * arguments. newInstance stores the id, onCreate reads it back, and onCreateView inflates the list
 * and starts fetchInventory. fetchInventory runs the request on an IO thread and hands the result,
 * on the main thread, to populateList, which installs a new adapter. The one pending request is
 * kept in refreshDisposable and disposed in onDestroyView and onDetach. Failures are logged and,
 * when they carry a message, shown as a short toast.
 */
package com.synovan.synovan.fragments.inventory

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synovan.synovan.PreferencesStore
import com.synovan.synovan.ViewIds
import com.synovan.synovan.activities.InventoryDetailsActivity
import com.synovan.synovan.models.DeviceRequest
import com.synovan.synovan.models.InventoryDetails
import com.synovan.synovan.services.ApiClient
import com.fasttrackscript.fasttrackscript.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.AnkoLogger

class InventoryDetailsFragment : Fragment(), AnkoLogger {

    /**
     * Zero doubles as "no id given", and fetchInventory skips the request in that case.
     */
    private var inventoryId: Int = 0
    /**
     * Only the latest request is kept, since each fetch overwrites this field.
     */
    private var refreshDisposable: Disposable? = null

    /**
     * Populate list based on inventory details
     */
    private fun populateList(inventoryDetails: InventoryDetails) {
        if (Log.isLoggable(loggerTag, Log.INFO))
            Log.i(loggerTag, "Did fetch inventory overview")

        // The adapter is replaced as a whole on each result, and the cast requires the host
        // activity to be an InventoryDetailsActivity.
        requireView().findViewById<RecyclerView>(ViewIds.list).run {
            // Set the adapter
            adapter = InventoryAdapter(inventoryDetails, activity as InventoryDetailsActivity)

        }
    }

    /**
     * Fetch inventory details
     */
    private fun fetchInventory() {

        // Bundle.getInt returns 0 for a missing key, so an absent argument ends here.
        if (inventoryId == 0) {
            if (Log.isLoggable(loggerTag, Log.ERROR))
                Log.e(loggerTag, "Missing inventory id")
            return
        }

        // This throws if the fragment is not attached to an activity.
        val activity = this.activity!!

        refreshDisposable = ApiClient.getInstance()
                .getInventoryDetails(
                        PreferencesStore(activity).getGuid(),
                        inventoryId,
                        (DeviceRequest.Companion).default_(activity)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            populateList(it)
                        },
                        {
                            if (Log.isLoggable(loggerTag, Log.ERROR))
                                Log.e(loggerTag, it.localizedMessage ?: "null")
                            // A toast appears only when the error has a message and the fragment
                            // is still attached.
                            it.localizedMessage?.let {
                                this@InventoryDetailsFragment.activity?.let { activity ->

                                    Toast.makeText(
                                            activity,
                                            it,
                                            Toast.LENGTH_SHORT
                                    ).show()

                                }

                            }
                        }
                )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The key must match the one written in newInstance.
            inventoryId = it.getInt("INVENTORY_ID")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_inventorydetails_list, container, false)

        // Set the layout manager
        if (view is RecyclerView) {
            with(view) {
                layoutManager = LinearLayoutManager(this@InventoryDetailsFragment.context)
            }
        }
        // The fetch starts with each new view, so a rebuilt view gets its list too; onDestroyView
        // drops a request the old view was still waiting for.
        fetchInventory()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops the callbacks, so a result can't reach populateList without a view;
        // disposing again in onDetach has no further effect.
        refreshDisposable?.dispose()
    }

    override fun onDetach() {
        super.onDetach()
        refreshDisposable?.dispose()
    }

    companion object {

        /**
         * The id travels in the arguments bundle, so it is still there when the fragment is
         * rebuilt from its saved state.
         */
        fun newInstance(inventoryId: Int) =
                InventoryDetailsFragment().apply {

                    arguments = Bundle().apply {
                        putInt("INVENTORY_ID", inventoryId)
                    }

                }
    }
}

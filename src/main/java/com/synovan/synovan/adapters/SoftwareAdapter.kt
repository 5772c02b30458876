/*
 * Lists Summary.Software entries as rows with name, user, a short locale date and the computer
 * name. Each bind stores the entry as the row's tag and sets a click handler that reads the tag
 * back and forwards it to OnSoftwareClickListener, or does nothing if that listener is null. The
 * item list is set once in the constructor, and no method here replaces it.
 */
package com.synovan.synovan.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synovan.synovan.ViewIds
import com.synovan.synovan.models.Summary
import com.fasttrackscript.fasttrackscript.R
import java.text.SimpleDateFormat

class SoftwareAdapter(
        private var items: List<Summary.Software>,
        private val listener: OnSoftwareClickListener?
) : RecyclerView.Adapter<SoftwareAdapter.SoftwareViewHolder>() {

    /**
     * The short date style follows the device locale, so day and month order can differ between
     * devices.
     */
    private val dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SoftwareViewHolder, position: Int) {
        val item = items[position]
        with(holder) {
            titleView.text = item.name
            userView.text = item.user
            // A null computer name still leaves the " - " separator after the date.
            dateView.text = "${dateFormat.format(item.time)} - ${item.computerName ?: ""}"
            itemView.tag = item
            // The handler reads the tag rather than the captured item, so it matches the row's
            // current binding.
            itemView.setOnClickListener {
                listener?.onSoftwareClick(it.tag as Summary.Software)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoftwareViewHolder =
            SoftwareViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_recent_software, parent, false)
            )

    inner class SoftwareViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val titleView = itemView.findViewById<TextView>(ViewIds.recent_software_title)
        val userView = itemView.findViewById<TextView>(ViewIds.recent_software_user)
        val dateView = itemView.findViewById<TextView>(ViewIds.recent_software_date)
    }

    interface OnSoftwareClickListener {
        fun onSoftwareClick(software: Summary.Software)
    }
}

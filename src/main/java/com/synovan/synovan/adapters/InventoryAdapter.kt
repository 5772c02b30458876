/*
 * Shows a growing list of inventory records, each with computer name, user name, operating system
 * and an initials avatar. updateItems appends a further batch and tells the RecyclerView only
 * about the new range. Each bound row stores its Inventory in the view tag, so the shared click
 * listener can pass it to the fragment's listener.
 */
package com.synovan.synovan.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.synovan.synovan.ViewIds
import com.synovan.synovan.models.Inventory
import com.synovan.synovan.fragments.inventory.InventoryListFragment
import com.synovan.synovan.utils.DensityUtils
import com.amulyakhare.textdrawable.TextDrawable
import com.fasttrackscript.fasttrackscript.R

class InventoryAdapter(
    private var items: List<Inventory>,
    private val listener: InventoryListFragment.OnInventoryListInteractionListener?
) : RecyclerView.Adapter<InventoryAdapter.InventoryViewHolder>() {

    override fun getItemCount(): Int = items.size

    /**
     * Appends without clearing, and the start position is the old count, so 20 existing items plus
     * a batch of 10 notifies positions 20 to 29. += builds a new list, so neither list passed in
     * is modified.
     */
    fun updateItems(inventories: List<Inventory>) {
        val positionStart = itemCount
        items += inventories
        notifyItemRangeInserted(positionStart, inventories.size)
    }

    override fun onBindViewHolder(holder: InventoryViewHolder, position: Int) {
        val inventory = items[position]
        holder.computerNameView.text = inventory.computerName
        holder.usernameView.text = inventory.userName
        holder.operatingSystemView.text = inventory.operatingSystem

        val color = ContextCompat.getColor(holder.rootView.context, R.color.colorApproved)

        // Initials from the first word and the text after the first space; no name gives none
        val avatarText = inventory.userName.orEmpty().take(1) + inventory.userName.orEmpty().substringAfter(" ").take(1)
        // Uses the same initials scheme as the audit header at 18dp: a name "ab cd" draws "AC" on
        // the approved colour.
        val drawable = TextDrawable.builder()
            .beginConfig()
            .textColor(Color.BLACK)
            .fontSize(DensityUtils.dpToPx(18))
            .bold()
            .toUpperCase()
            .endConfig()
            .buildRound(avatarText, color)
        holder.imageView.setImageDrawable(drawable)
        // Tag and listener are set on every bind, so a recycled row reports its current record.
        holder.rootView.tag = inventory
        holder.rootView.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = InventoryViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.fragment_inventory, parent, false)
    )

    inner class InventoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view
        val imageView = view.findViewById(ViewIds.imageView) as ImageView
        val computerNameView = view.findViewById(ViewIds.computer_name) as TextView
        val usernameView = view.findViewById(ViewIds.username) as TextView
        val operatingSystemView = view.findViewById(ViewIds.operating_system) as TextView
    }

    /**
     * A null listener makes taps do nothing; the cast relies on onBindViewHolder having set the
     * tag.
     */
    private val clickListener = View.OnClickListener { view ->
        val inventory = view.tag as Inventory
        listener?.onInventorySelected(inventory)
    }
}

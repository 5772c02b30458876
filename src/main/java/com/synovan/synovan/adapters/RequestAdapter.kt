/*
 * Shows a list of Request entries as rows, each with a round initials badge in the adapter's fixed
 * status colour, the user name, the time and computer name, and a reason line. onCreateViewHolder
 * inflates a row, and onBindViewHolder fills it and stores its Request as the row's tag. One
 * shared click listener reads that tag back and passes the Request, with the status, to the
 * selection listener. addRequests builds a new list from the old one plus the new entries, then
 * announces only the appended range.
 */
package com.synovan.synovan.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.synovan.synovan.ViewIds
import com.synovan.synovan.utils.DensityUtils
import com.synovan.synovan.models.Request
import com.synovan.synovan.models.RequestStatus
import com.synovan.synovan.ui.RequestListFragment
import com.amulyakhare.textdrawable.TextDrawable
import com.fasttrackscript.fasttrackscript.R
import java.text.SimpleDateFormat

class RequestAdapter(
        requests: List<Request>,
        private val status: RequestStatus,
        private val listener: RequestListFragment.RequestSelectionListener?
) : RecyclerView.Adapter<RequestAdapter.RequestViewHolder>() {

    private var requests = requests
    private val dateFormat = SimpleDateFormat("dd/MM HH:mm")
    /**
     * This one listener serves every row: it reads the Request that onBindViewHolder stored as the
     * tag. When listener is null, clicks do nothing.
     */
    private val clickListener = View.OnClickListener { view: View ->
        val request = view.tag as Request
        listener?.onRequestSelected(request, status)
    }

    override fun getItemCount(): Int {
        return requests.size
    }

    fun addRequests(requests: List<Request>) {
        // The old size is read before the list is replaced and becomes the insert position. For
        // example, 5 existing plus 3 new entries notifies start 5 with count 3, and an empty list
        // notifies a count of 0.
        val insertPos = itemCount
        this.requests = this.requests + requests
        notifyItemRangeInserted(insertPos, itemCount - insertPos)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        val context = holder.itemView.context
        with(requests[position]) {
            holder.userNameView.text = userName
            holder.dateView.text = dateFormat.format(time) + " - " + computerName
            // When getApplicationString returns null, the raw reason is shown instead.
            holder.reasonView.text = getApplicationString() ?: reason
            val colorAsInt = ContextCompat.getColor(context, status.colorId)
            // Initials from the user name, otherwise the first two characters of the e-mail
            var text = userName.orEmpty().take(1) + userName.orEmpty().substringAfter(" ").take(1)
            // substringAfter returns the whole string when there is no space, so "Ada" gives "AA"
            // and "Ada Lovelace" gives "AL". Only a null or empty name falls back to the e-mail.
            if (text.isEmpty()) {
                text = email.take(2)
            }
            // The badge text is drawn uppercase and bold in black, on a circle filled with the
            // status colour.
            val drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.BLACK)
                    .fontSize(DensityUtils.dpToPx(18))
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRound(text,colorAsInt)
            holder.imageView.setImageDrawable(drawable)
            // The tag is reset on every bind, so a recycled row reports the Request it shows now.
            holder.itemView.tag = this
            holder.itemView.setOnClickListener(clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        return RequestViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_request, parent, false))
    }

    inner class RequestViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val imageView: ImageView = itemView.findViewById(ViewIds.imageView)
        val userNameView: TextView = itemView.findViewById(ViewIds.username)
        val dateView: TextView = itemView.findViewById(ViewIds.date_computerName)
        val reasonView: TextView = itemView.findViewById(ViewIds.reason)
    }
}

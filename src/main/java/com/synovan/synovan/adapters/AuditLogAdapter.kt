/*
 * Binds a growing list of audit log entries for one audit tab. Each row shows an initials badge in
 * the status colour, the user, the time and computer, the activity, and a subtitle whose source
 * depends on the tab and the entry status. appendLogs adds pages by replacing the list with a
 * concatenated copy and announcing only the inserted range. Each row carries its entry as a tag so
 * that one shared click listener can report the selected entry together with the tab.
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
import com.synovan.synovan.models.AuditLog
import com.synovan.synovan.models.AuditLogStatus
import com.synovan.synovan.ui.AuditLogFragment.OnAuditLogInteractionListener
import com.synovan.synovan.ui.AuditTab
import com.amulyakhare.textdrawable.TextDrawable
import com.fasttrackscript.fasttrackscript.R
import java.text.SimpleDateFormat

class AuditLogAdapter(logs: List<AuditLog>, private val listener: OnAuditLogInteractionListener?, private val logType: AuditTab) : RecyclerView.Adapter<AuditLogAdapter.AuditLogViewHolder>()
{
    /**
     * Replaced, never mutated, by appendLogs; existing positions stay the same and new entries go
     * only at the end.
     */
    private var logs: List<AuditLog> = logs

    /**
     * Day/month and 24-hour time, e.g. 3 July at 14:05 shows as "03/07 14:05", followed by the
     * computer name.
     */
    private val dateFormat = SimpleDateFormat("dd/MM HH:mm")

    private val clickListener = View.OnClickListener {
        val log = it.tag as AuditLog
        listener?.onAuditLogSelected(log, logType)
    }

    override fun getItemCount(): Int = logs.size

    @SuppressLint("NotifyDataSetChanged")
    fun appendLogs(auditLogs: List<AuditLog>)
    {
        // The count is taken before concatenation so the notification starts at the first new
        // position: with 20 rows and 10 appended, positions 20 to 29 are announced.
        val oldCount = this.itemCount
        logs = logs + auditLogs

        this.notifyItemRangeInserted(oldCount, auditLogs.size)
    }

    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    override fun onBindViewHolder(holder: AuditLogViewHolder, position: Int)
    {
        val context = holder.itemView.context
        val log = logs[position]
        // Issued time takes precedence over start time; with neither, the line shows only the
        // computer name.
        val date = log.issuedTime ?: log.startTime
        // The server sessions tab uses its own status colour set; every other tab uses the general
        // one.
        val color = if (logType == AuditTab.SERVER_SESSIONS) log.status.serverSessionColorId else log.status.colorId
        val colorInt = ContextCompat.getColor(context, color)
        val userName = log.userName ?: ""
        // Initials are the first letter plus the first letter after the first space: "ada
        // lovelace" gives "al", upper-cased by the drawable; with no space, substringAfter returns
        // the whole name, so "ada" gives "aa"; a null name gives an empty badge.
        val nameSplit = userName.take(1) + userName.substringAfter(" ").take(1)
        val textColor = Color.BLACK
        val userNameDrawable: TextDrawable = TextDrawable.builder().beginConfig().textColor(textColor).fontSize(DensityUtils.dpToPx(18)).bold().toUpperCase().endConfig().buildRound(nameSplit, colorInt)

        holder.iconView.setImageDrawable(userNameDrawable)
        holder.usernameView.text = log.userName ?: "-"
        holder.dateView.text = if (date != null) dateFormat.format(date) + " - ${log.computerName}" else log.computerName
        holder.activityView.text = log.activity

        // Open server sessions show an in-progress label in the in-use colour; closed ones list
        // the installed software or a no-software message.
        if (logType == AuditTab.SERVER_SESSIONS)
        {
            if (log.status == AuditLogStatus.OPEN)
            {
                holder.softwareView.text = context.getString(R.string.session_ongoing)
                holder.softwareView.setTextColor(ContextCompat.getColor(context, R.color.colorInUse))
            }
            else
            {
                holder.softwareView.text = if (log.installedSoftware.isEmpty()) context.getString(R.string.no_software_installed) else log.softwareLines
            }
        }
        else
        {
            // Application elevations show the application name, or the status subtitle when it is
            // null or empty; other tabs prefer the software lines and otherwise fall back to the
            // status subtitle.
            holder.softwareView.text = when
            {
                logType == AuditTab.APP_ELEVATIONS ->
                {
                    if (log.application.isNullOrEmpty())
                    {
                        context.getString(log.status.subtitleTextId)
                    }
                    else
                    {
                        log.application
                    }
                }

                log.installedSoftware.isNotEmpty() ->
                {
                    log.softwareLines
                }

                else -> context.getString(log.status.subtitleTextId)
            }
        }

        // The tag is what clickListener casts back to the AuditLog, so every bound row must set
        // it.
        with(holder.itemView)
        {
            tag = log
            setOnClickListener(clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuditLogViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_auditlog, parent, false)
        return AuditLogViewHolder(view)
    }

    inner class AuditLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val iconView: ImageView = itemView.findViewById(ViewIds.imageView)
        val usernameView: TextView = itemView.findViewById(ViewIds.username)
        val dateView: TextView = itemView.findViewById(ViewIds.date_computerName)
        val softwareView: TextView = itemView.findViewById(ViewIds.software)
        val activityView: TextView = itemView.findViewById(ViewIds.activity)
    }
}

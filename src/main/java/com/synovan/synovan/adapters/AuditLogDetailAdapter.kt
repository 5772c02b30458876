/*
 * Turns one audit log record into a flat list of rows for a RecyclerView: a contact header card,
 * section titles, labelled field rows and free-text rows. buildItems decides which rows exist and
 * in what order, and getDetailValue supplies each field's text. getItemViewType,
 * onCreateViewHolder and onBindViewHolder route the header to ContactViewHolder and every other
 * row to DetailViewHolder. The row list is rebuilt from auditLog on each call, so counts, types
 * and bindings agree only while auditLog and showMetaDefender stay the same. Taps on the header
 * buttons and on the VirusTotal and MetaDefender rows go to the optional DetailActionListener.
 */
package com.synovan.synovan.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.synovan.synovan.MainApplication
import com.synovan.synovan.ViewIds
import com.synovan.synovan.models.AuditLogDetails
import com.synovan.synovan.models.AuditLogStatus
import com.synovan.synovan.models.MDScanResult
import com.synovan.synovan.ui.AuditTab
import com.synovan.synovan.utils.DensityUtils
import com.synovan.synovan.viewholders.ContactViewHolder
import com.amulyakhare.textdrawable.TextDrawable
import com.fasttrackscript.fasttrackscript.R
import java.text.SimpleDateFormat

/**
 * logType changes only wording: SERVER_SESSIONS picks the session status title, and APP_ELEVATIONS
 * relabels the session header and the ongoing value in bindDetail. With a null listener, no button
 * or link row does anything.
 */
class AuditLogDetailAdapter(
    private val listener: DetailActionListener?,
    private val auditLog: AuditLogDetails,
    private val logType: AuditTab,
    private val showMetaDefender: Boolean
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Callbacks for the actions this adapter offers; the adapter does no navigation itself and
     * passes raw values from auditLog.
     */
    interface DetailActionListener {
        fun showLocation(latitude: String, longitude: String)

        fun callPhone(phone: String?)

        fun sendEmail(email: String?)

        fun messagePhone(phone: String?)

        fun showMetaDefenderResults(mdScanList: List<MDScanResult>?)

        fun openVirusTotal(url: String)
    }

    /**
     * Day/month and 24-hour time without a year, in the default locale and time zone; 5 March at
     * 14:07 formats as "05/03 14:07".
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd/MM HH:mm")
    /**
     * One listener is shared by every detail row, and the row's tag, set at the end of bindDetail,
     * holds its DetailField. Only the VirusTotal and MetaDefender rows react; taps on other rows
     * are ignored.
     */
    private val clickListener = View.OnClickListener { view ->
        val detailField = view.tag as DetailField
        if (detailField == FileInfoField.VIRUS_TOTAL) {
            // getDetailValue gives this row text only when the link is non-null, and buildItems
            // drops rows without a value unless they are headers or custom rows.
            listener?.openVirusTotal(auditLog.fileVirusTotalLink!!)
        } else if (detailField == FileInfoField.META_DEFENDER) {
            listener?.showMetaDefenderResults(auditLog.mdScanList)
        }
    }

    /**
     * Returns the colour resource of the MetaDefender status for that row only; bindDetail falls
     * back to white on null, which covers every other field and a missing status.
     */
    private fun getMetaDefenderColorId(field: DetailField): Int? {
        return when (field) {
            FileInfoField.META_DEFENDER -> auditLog.fileMDStatus?.colorId
            else -> null
        }
    }

    /**
     * Maps a field to its display text straight from auditLog, or to null for fields it does not
     * list, such as section headers. buildItems calls it with a null context only to test for a
     * value, and bindDetail calls it with the row's context for the shown text.
     */
    private fun getDetailValue(field: DetailField, context: Context?): String? = when (field) {
        // Without a context the status falls back to the ERROR name
        RequestDetailField.STATUS -> context?.let {
            it.getString(if (logType == AuditTab.SERVER_SESSIONS) auditLog.status.sessionTitleId else auditLog.status.titleId)
        } ?: AuditLogStatus.ERROR.toString()
        RequestDetailField.DURATION -> auditLog.duration
        RequestDetailField.RESPONSE_TIME -> auditLog.responseTime
        RequestDetailField.ISSUED_TIME -> auditLog.issuedTime?.let { dateFormat.format(it) }
        RequestDetailField.START_TIME -> auditLog.startTime?.let { dateFormat.format(it) }

        RequestDetailField.APPROVED_BY -> auditLog.approvedBy
        RequestDetailField.DENIED_BY -> auditLog.deniedBy

        ContactField.USERNAME -> auditLog.userFullName
        ContactField.USER_ACCOUNT -> auditLog.userAccount
        ContactField.EMAIL -> auditLog.email
        ContactField.PHONE -> auditLog.phone

        UserDetailField.USER_FULL_NAME -> auditLog.onBehalfOfUserFullName
        UserDetailField.USER_ACCOUNT -> auditLog.onBehalfOfUserAccount
        UserDetailField.EMAIL -> auditLog.onBehalfOfEmail
        UserDetailField.PHONE -> auditLog.onBehalfOfPhone

        ComputerDetail.MODEL -> auditLog.model
        ComputerDetail.MAKE -> auditLog.make
        ComputerDetail.COMPUTER_NAME -> auditLog.computerName
        ComputerDetail.PLATFORM -> auditLog.platform

        FileInfoField.NAME -> auditLog.fileName
        FileInfoField.VERSION -> auditLog.fileVersion
        FileInfoField.DESCRIPTION -> auditLog.fileDescription
        FileInfoField.VENDOR -> auditLog.fileVendor
        // Without a context the resource id is shown as digits, which is still non-blank, so a
        // present status keeps the row through the filter in buildItems.
        FileInfoField.META_DEFENDER -> auditLog.fileMDStatus?.let {
            if (context != null) {
                context.getString(it.titleId)
            } else {
                "${it.titleId}"
            }
        }
        FileInfoField.VIRUS_TOTAL -> if (auditLog.fileVirusTotalLink != null) {
            // The text comes from the application instance rather than the context argument, so it
            // is the same with or without a context.
            MainApplication.getInstance().getString(R.string.details_file_check_status)
        } else {
            null
        }
        else -> null
    }

    /**
     * Order is header card, file details if any, contact information, executed-by if any,
     * computer, session, then reason, denied reason, installed, uninstalled and executable lists
     * when non-empty. Fields are added in their enum order and dropped at the end if they have no
     * value.
     */
    private fun buildItems(): List<DetailField> {
        val items = mutableListOf<DetailField>()

        items.add(SectionType.CONTACT_HEADER)
        if (auditLog.hasFileDetails) {
            items.add(SectionType.FILE_DETAILS)
            items.addAll(FileInfoField.values())
        }

        items.add(SectionType.CONTACT_INFORMATION)
        items.addAll((ContactField.Companion).defaultFields)

        if (auditLog.hasExecutedByDetails) {
            items.add(SectionType.EXECUTED_BY)
            items.addAll(UserDetailField.values())
        }

        items.add(SectionType.COMPUTER_INFORMATION)
        items.addAll(ComputerDetail.values())

        items.add(SectionType.SESSION_INFORMATION)
        items.addAll(RequestDetailField.values())

        if (!auditLog.reason.isNullOrEmpty()) {
            // The header and its text row are added as a pair, so a section never appears without
            // its body.
            items.addAll(listOf(SectionType.REASON, CustomDetailField(auditLog.reason!!)))
        }
        if (!auditLog.deniedReason.isNullOrEmpty()) {
            items.addAll(listOf(SectionType.DENIED_REASON, CustomDetailField(auditLog.deniedReason!!)))
        }
        if (auditLog.installList.isNotEmpty()) {
            items.add(SectionType.INSTALLED_SOFTWARE)
            // Each entry becomes one free-text row whose whole text is getTextLines.
            auditLog.installList.forEach { items.add(CustomDetailField(it.getTextLines())) }
        }
        if (auditLog.uninstallList.isNotEmpty()) {
            items.add(SectionType.UNINSTALLED_SOFTWARE)
            auditLog.uninstallList.forEach { items.add(CustomDetailField(it.getTextLines())) }
        }
        if (auditLog.exeFileList.isNotEmpty()) {
            items.add(SectionType.EXE_FILES)
            auditLog.exeFileList.forEach { items.add(CustomDetailField(it.getTextLines())) }
        }

        // Removal happens before the value filter, so the MetaDefender row is hidden even when it
        // has a status.
        if (!showMetaDefender) {
            items.removeAll { it == FileInfoField.META_DEFENDER }
        }

        // Keep section headers, custom rows and fields that have a value
        return items.filter { it.isEnabled || !getDetailValue(it, null).isNullOrBlank() || it is CustomDetailField }
    }

    /**
     * Rebuilds the list on each call, as getItemViewType and bindDetail also do; all three must
     * see the same list for positions to line up.
     */
    override fun getItemCount(): Int = buildItems().size

    /**
     * Type 0 must match the branches in onCreateViewHolder and onBindViewHolder; only the contact
     * header card uses it, and buildItems always puts it first.
     */
    override fun getItemViewType(position: Int): Int = when {
        buildItems()[position] == SectionType.CONTACT_HEADER -> 0
        else -> 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> bindHeader(holder as ContactViewHolder)
            else -> bindDetail(holder as DetailViewHolder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        0 -> ContactViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_contact_header, parent, false))
        else -> DetailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_detail, parent, false))
    }

    inner class DetailViewHolder(view: View) : ViewHolder(view) {
        val rootView: View = view
        val titleView: TextView = view.findViewById(ViewIds.detail_title)
        val valueView: TextView = view.findViewById(ViewIds.detail_value)
    }

    /**
     * Fills the card at the top of the list with an initials avatar and the user and computer
     * names, and shows each action button only when its data exists.
     */
    private fun bindHeader(holder: ContactViewHolder) {
        val context = holder.view.context
        // Initials from the first word and the text after the first space; no name gives none
        val avatarText = auditLog.userFullName.orEmpty().take(1) + auditLog.userFullName.orEmpty().substringAfter(" ").take(1)
        val color = ContextCompat.getColor(context, R.color.colorAvatarGray)
        // With the name "ab cd" the text is "ac", drawn as "AC"; a one-word name "ab" gives "AA",
        // since substringAfter returns the whole string when there is no space.
        val textDrawable =
            TextDrawable.builder()
                .beginConfig()
                .textColor(Color.BLACK)
                .fontSize(DensityUtils.dpToPx(30))
                .bold()
                .toUpperCase()
                .endConfig()
                .buildRound(avatarText, color)
        holder.imageView.setImageDrawable(textDrawable)
        holder.nameView.text = auditLog.userFullName
        holder.computerNameView.text = auditLog.computerName
        // Call and message share the phone number, so both hide together when it is blank.
        holder.callButton.visibility = if (auditLog.phone.isBlank()) GONE else VISIBLE
        holder.messageButton.visibility = if (auditLog.phone.isBlank()) GONE else VISIBLE
        holder.mailButton.visibility = if (auditLog.email.isBlank()) GONE else VISIBLE
        val latitude = auditLog.latitude
        val longitude = auditLog.longitude
        holder.locationButton.visibility = if (latitude.isNullOrBlank() || longitude.isNullOrBlank()) GONE else VISIBLE

        holder.callButton.setOnClickListener { listener?.callPhone(auditLog.phone) }
        holder.messageButton.setOnClickListener { listener?.messagePhone(auditLog.phone) }
        holder.mailButton.setOnClickListener { listener?.sendEmail(auditLog.email) }
        // The null check repeats the visibility rule because latitude and longitude are read again
        // when the button is tapped.
        holder.locationButton.setOnClickListener {
            if (auditLog.latitude != null && auditLog.longitude != null) {
                listener?.showLocation(auditLog.latitude!!, auditLog.longitude!!)
            }
        }
    }

    /**
     * Binds one non-header row. Holders are recycled across headers, fields and free-text rows, so
     * text, colour, line count, alignment, visibility and underline are all set on every bind.
     */
    private fun bindDetail(holder: DetailViewHolder, i: Int) {
        val context = holder.rootView.context
        val field = buildItems()[i]
        val customValue = field is CustomDetailField

        val detailValue: String? = if (field is CustomDetailField) field.value else getDetailValue(field, context)

        // Custom rows put their text in the title and clear the value; fields with a string
        // resource show their label as the title beside their value; any other field gets no
        // title. The contact information header becomes a two-line end-user label when an
        // executed-by section follows.
        val detailTitle = when {
            customValue -> {
                holder.valueView.text = null
                detailValue
            }
            field.stringRes > 0 -> {
                holder.valueView.text = detailValue
                when {
                    field != SectionType.CONTACT_INFORMATION || !auditLog.hasExecutedByDetails -> {
                        holder.titleView.setLines(1)
                        context.getString(field.stringRes)
                    }
                    else -> {
                        holder.titleView.setLines(2)
                        context.getText(R.string.details_header_end_user)
                    }
                }
            }
            else -> {
                holder.valueView.text = detailValue
                null
            }
        }
        holder.titleView.setText(detailTitle)

        // These overrides run after the generic title and value are set, since the second one
        // compares against the value just written.
        if (logType == AuditTab.APP_ELEVATIONS && field == SectionType.SESSION_INFORMATION) {
            holder.titleView.text = context.getString(R.string.execution_time)
        }

        if (logType == AuditTab.APP_ELEVATIONS && holder.valueView.text == context.getString(R.string.details_session_ongoing)) {
            holder.valueView.text = context.getString(R.string.running)
        }

        // Defaults for a plain field row, restored on each bind before the header and custom-row
        // changes below.
        holder.rootView.setBackgroundResource(R.drawable.list_background)
        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        holder.valueView.setTextColor(ContextCompat.getColor(context, getMetaDefenderColorId(field) ?: R.color.colorWhite))
        holder.titleView.maxLines = 2
        holder.titleView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        holder.valueView.visibility = VISIBLE

        when (field) {
            // Clearing the underline flag removes an underline left by a recycled link row.
            FileInfoField.VIRUS_TOTAL, FileInfoField.META_DEFENDER ->
                holder.valueView.paintFlags = holder.valueView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            else ->
                holder.valueView.paintFlags = holder.valueView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }

        // Rows with isEnabled are drawn as section headers: no background, approved colour,
        // centred, and no value line.
        if (field.isEnabled) {
            holder.rootView.setBackgroundResource(0)
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorApproved))
            holder.titleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            holder.valueView.visibility = GONE
        } else if (customValue) {
            // Free-text rows may run to ten lines of title text.
            holder.titleView.maxLines = 10
            holder.valueView.visibility = GONE
        }

        // The field is stored on the view so clickListener can read it back.
        holder.rootView.tag = field
        holder.rootView.setOnClickListener(clickListener)
    }
}

/*
 * Fills a fixed about list of section headers and detail rows. The items array sets row order and
 * count. onBindViewHolder styles each row by its kind and gets the value text from resolveValue,
 * which reads stored login data. Each row is tagged with its item so that one shared click
 * listener can tell rows apart, and only the logout row forwards taps to the listener.
 */
package com.synovan.synovan.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.synovan.synovan.PreferencesStore
import com.synovan.synovan.ViewIds
import com.synovan.synovan.ui.AboutFragment.OnAboutFragmentInteractionListener
import com.fasttrackscript.fasttrackscript.R
import java.util.Locale

class AboutAdapter(private val listener: OnAboutFragmentInteractionListener?) : RecyclerView.Adapter<AboutAdapter.AboutViewHolder>()
{
    /**
     * Array order is display order; a new entry also needs a case in resolveValue if it should
     * show a value, and a check in onBindViewHolder if it needs special styling.
     */
    private val items = arrayOf<AboutItem>(AboutSection.ACCOUNT_INFORMATION, AboutDetail.COMPANY, AboutDetail.NAME, AboutDetail.ACCOUNT, AboutSection.APP, AboutDetail.VERSION, AboutSection.LOG_OUT, AboutDetail.LOGOUT, AboutDetail.LINK)
    /**
     * One listener serves every row and identifies the row from the tag set during binding; taps
     * on any row other than LOGOUT are ignored, and a null listener makes every tap do nothing.
     */
    private val clickListener = View.OnClickListener {
        if (it.tag == AboutDetail.LOGOUT)
        {
            listener?.onAboutInteraction()
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AboutViewHolder, position: Int)
    {
        val item = items[position]
        var isSection = item is AboutSection

        // A titleResId of 0, as on LOG_OUT, marks a header with no text, so the title is cleared
        // instead of looking up a resource.
        holder.titleView.text = if (item.titleResId > 0) holder.itemView.context.getString(item.titleResId) else null
        holder.valueView.text = resolveValue(item, holder.itemView.context)

        // Rows are recycled, so size, colour, alignment, value visibility and background start from
        // the layout's own before the row-specific changes below.
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.titleTextSize)
        holder.titleView.setTextColor(holder.titleTextColors)
        holder.titleView.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
        holder.valueView.visibility = View.VISIBLE
        holder.itemView.background = null

        // Section headers get 13dp upper-cased light grey titles; detail rows keep the layout's
        // title style but get the list-item background.
        if (isSection)
        {
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
            // Upper-casing follows the device locale, so the same title can come out differently
            // per language.
            holder.titleView.text = holder.titleView.text.toString().uppercase(Locale.getDefault())
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorLightGray))
        }
        else
        {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.colorListItemBackground))
        }

        // The LOGOUT and LINK checks run after the section/detail styling so they override it;
        // LINK centres its title, hides the value and swaps the background.
        if (item == AboutDetail.LOGOUT)
        {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorDenied))
        }

        if (item == AboutDetail.LINK)
        {
            holder.titleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            holder.valueView.visibility = View.GONE
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.colorBackground))
        }

        with(holder.itemView)
        {
            tag = item
            setOnClickListener(clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboutViewHolder
    {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_about, parent, false)
        return AboutViewHolder(view)
    }

    /**
     * Reads the saved login result each time a row is bound; COMPANY and NAME are blank when no
     * login result is stored, ACCOUNT shows the stored username, VERSION is fixed text, and
     * headers, LOGOUT and LINK get null so the value view is empty.
     */
    private fun resolveValue(item: AboutItem, context: Context): String?
    {
        val loginResult = PreferencesStore(context).loginResult

        return when (item)
        {
            AboutDetail.COMPANY -> loginResult?.companyName
            AboutDetail.NAME -> loginResult?.name
            AboutDetail.ACCOUNT -> PreferencesStore(context).username
            AboutDetail.VERSION -> "2.2.4.407"
            else -> null
        }
    }

    /**
     * Records the title's pixel size and colour list from the freshly inflated layout, so binding
     * can reset recycled rows to them before applying row-specific styling.
     */
    inner class AboutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val titleView: TextView = itemView.findViewById(ViewIds.about_title)
        val valueView: TextView = itemView.findViewById(ViewIds.about_value)
        val titleTextSize = titleView.textSize
        val titleTextColors: ColorStateList = titleView.textColors
    }

    /**
     * Header rows; being this type is what onBindViewHolder checks to choose header styling.
     */
    private enum class AboutSection(override val titleResId: Int) : AboutItem
    {
        ACCOUNT_INFORMATION(R.string.about_account_info),
        APP(R.string.about_app),
        LOG_OUT(0)
    }

    private enum class AboutDetail(override val titleResId: Int) : AboutItem
    {
        COMPANY(R.string.about_company),
        NAME(R.string.about_name),
        ACCOUNT(R.string.about_account),
        VERSION(R.string.about_version),
        LOGOUT(R.string.about_logout),
        LINK(R.string.about_link)
    }

    /**
     * Shared supertype so that headers and details fit in one array and share one title lookup.
     */
    private interface AboutItem
    {
        val titleResId: Int
    }
}

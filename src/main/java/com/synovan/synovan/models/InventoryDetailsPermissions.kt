/*
 * Carries the view flags Gson reads from the JSON keys named in the annotations and turns them
 * into the inventory sections to show; getMenuItems checks the flags in a fixed order, so section
 * order comes from the code, not the JSON.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName
import com.synovan.synovan.fragments.inventory.Section

data class InventoryDetailsPermissions(
    @SerializedName("ViewOverview")         val viewOverview: Boolean,
    @SerializedName("ViewPINCode")          val viewPinCode: Boolean,
    @SerializedName("ViewAdminSessions")    val viewAdminSessions: Boolean,
    @SerializedName("ViewAppElevations")    val viewAppElevations: Boolean,
    @SerializedName("ViewServerSessions")   val viewServerSessions: Boolean,
    @SerializedName("ViewLocalAdmins")      val viewLocalAdmins: Boolean,
    @SerializedName("ViewLocalUsers")       val viewLocalUsers: Boolean,
    @SerializedName("ViewSoftware")         val viewSoftware: Boolean,
    @SerializedName("ViewGroups")           val viewGroups: Boolean,

    @SerializedName("UseLegacyPINCode")     val useLegacyPinCode: Boolean)
{
    /**
     * Builds a new list on each call: only viewOverview and viewSoftware true gives [OVERVIEW,
     * SOFTWARE], and all flags false gives an empty list.
     */
    fun getMenuItems(): MutableList<Section> {
        var menu = mutableListOf<Section>()

        if(viewOverview)        menu.add(Section.OVERVIEW)
        if(viewPinCode)         menu.add(Section.PIN_CODE)
        if(viewAdminSessions)   menu.add(Section.ADMIN_SESSIONS)
        if(viewAppElevations)   menu.add(Section.APP_ELEVATIONS)
        if(viewServerSessions)  menu.add(Section.SERVER_SESSIONS)
        // Local users come before local admins here, the reverse of the constructor order.
        if(viewLocalUsers)      menu.add(Section.LOCAL_USERS)
        if(viewLocalAdmins)     menu.add(Section.LOCAL_ADMINS)
        if(viewSoftware)        menu.add(Section.SOFTWARE)
        if(viewGroups)          menu.add(Section.GROUPS)

        return menu
    }
}

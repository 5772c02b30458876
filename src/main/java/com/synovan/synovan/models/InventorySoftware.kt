/*
 * Describes one software entry Gson reads from JSON; vendor and installDate are nullable and may
 * be missing.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class InventorySoftware(
    @SerializedName("Name")         val name: String,
    @SerializedName("Version")      val version: String,
    @SerializedName("Vendor")       val vendor: String?,
    @SerializedName("InstallDate")  val installDate: Date?)

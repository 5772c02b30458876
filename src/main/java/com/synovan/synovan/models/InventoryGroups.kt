/*
 * Holds user and computer group names Gson reads from the JSON keys shown.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName

data class InventoryGroups(
    @SerializedName("UserGroups")       val userGroups: List<String>,
    @SerializedName("ComputerGroups")   val computerGroups: List<String>)

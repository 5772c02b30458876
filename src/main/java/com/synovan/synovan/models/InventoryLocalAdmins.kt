/*
 * Wraps the local admin names Gson reads from the LocalAdmins JSON key.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName

data class InventoryLocalAdmins(
    @SerializedName("LocalAdmins") val localAdmins: List<String>)

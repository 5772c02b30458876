/*
 * Wraps the local user names Gson reads from the LocalUsers JSON key.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName

data class InventoryLocalUsers(
    @SerializedName("LocalUsers") val localUsers: List<String>)

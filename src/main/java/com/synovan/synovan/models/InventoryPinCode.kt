/*
 * Holds the PIN2 and PINType strings Gson reads from the matching JSON keys.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName

data class InventoryPinCode(
    @SerializedName("PIN2")     val pin2: String,
    @SerializedName("PINType")  val pinType: String)

/*
 * Holds one request record whose fields Gson maps from JSON keys named in SerializedName, and
 * builds an optional display label for its application.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Request (
    @SerializedName("ID") val id: String,
    @SerializedName("Time") val time: Date,
    @SerializedName("ComputerName") val computerName: String,
    @SerializedName("UserName") val userName: String?,
    @SerializedName("Email") val email: String,
    @SerializedName("Phone") val phone: String,
    @SerializedName("Reason") val reason: String?,
    @SerializedName("City") val city: String,
    @SerializedName("Make") val make: String,
    @SerializedName("Model") val model: String,
    @SerializedName("Type") val type: RequestType,
    @SerializedName("Application") val application: String?
) {
    fun getApplicationString(): String? {
        // isNullOrEmpty treats both null and "" as absent, so callers get null rather than a bare
        // "App: " label.
        if (this.application.isNullOrEmpty()) {
            return null
        }

        // For example, application "Excel" yields "App: Excel".
        return "App: " + this.application
    }
}

/*
 * Holds the server's reply to a login, which Gson reads from JSON by the capitalised keys in the
 * SerializedName annotations. It carries the outcome, whether two-factor is required, the user's
 * details and a set of permission flags. One derived flag sums up the audit-related permissions,
 * and toGsonString writes the whole object back to JSON with the same keys.
 */
package com.synovan.synovan.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class LoginResult(

        @SerializedName("Success")
        val success: Boolean,

        @SerializedName("DeviceID")
        val deviceId: String,

        @SerializedName("TwoFactorRequired")
        val twoFactorRequired: Boolean,

        @SerializedName("Guid")
        val guid: String,

        @SerializedName("CompanyName")
        val companyName: String,

        @SerializedName("Name")
        val name: String,

        @SerializedName("Email")
        val email: String?,

        @SerializedName("ViewAuditLog")
        val canViewAuditLog: Boolean,

        @SerializedName("ViewServerSessions")
        val canViewServerSessions: Boolean,

        @SerializedName("ViewAppElevations")
        val canViewAppElevations: Boolean?,

        @SerializedName("ViewInventory")
        val canViewInventory: Boolean?,

        @SerializedName("CanApproveRequests")
        val canApproveRequests: Boolean,

        @SerializedName("MetadefenderEnabled")
        var metaDefenderEnabled: Boolean? = true,

        @SerializedName("APIUrl")
        val apiUrl: String?
) {
        val hasAuditlogPermissions:  Boolean
                get() {
                        // Elvis binds tighter than ||, so only the nullable elevation flag is
                        // defaulted: false, false and null give false; canViewInventory is not
                        // considered.
                        return this.canViewAuditLog || this.canViewServerSessions ||  this.canViewAppElevations ?: false
                }

        /**
         * A new default Gson is made on each call, so null fields such as email are left out of
         * the output.
         */
        fun toGsonString(): String {
                val gson = Gson()
                return gson.toJson(this)
        }
}

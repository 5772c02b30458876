/*
 * Holds one summary payload read from JSON through Gson, whose SerializedName annotations map the
 * capitalised keys onto camelCase properties. Summary nests one Architecture each for
 * workstations, servers and Mac, plus lists of News and Software entries. Every class implements
 * Serializable because Java serialization of a Summary also writes each nested object.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date
import java.util.HashMap

/**
 * Gson fills these properties by reflection rather than through this constructor, so a key missing
 * from the JSON can leave a non-null property holding null. Each graph map pairs a Date with an
 * integer count.
 */
data class Summary(
        @SerializedName("CompanyName")
        val companyName: String,
        @SerializedName("Seats")
        val seats: Int,
        @SerializedName("Usage")
        val usage: Int,
        @SerializedName("UsagePercent")
        val usagePercent: Int,
        @SerializedName("ExpiryDays")
        val expiryDays: Int,
        @SerializedName("ExpiryDate")
        val expiryDate: Date,
        @SerializedName("PendingApprovals")
        val pendingApprovals: Int,
        @SerializedName("GraphSessions")
        val graphSessions: HashMap<Date, Int>,
        @SerializedName("GraphRunAsAdmin")
        val graphRunAsAdmin: HashMap<Date, Int>,
        @SerializedName("GraphServer")
        val graphServer: HashMap<Date, Int>,
        @SerializedName("StatsWorkstations")
        val statsWorkstations: Architecture,
        @SerializedName("StatsServers")
        val statsServer: Architecture,
        @SerializedName("StatsMac")
        val statsMac: Architecture,
        @SerializedName("LatestNews")
        val latestNews: List<News>,
        @SerializedName("LatestSoftware")
        val latestSoftware: List<Software>
) : Serializable {
    /**
     * One shape serves the workstation, server and Mac statistics: a count with current and latest
     * version strings.
     */
    data class Architecture(
            @SerializedName("Count")
            val count: Int,
            @SerializedName("CurrentVersion")
            val currentVersion: String,
            @SerializedName("LatestVersion")
            val latestVersion: String
    ) : Serializable

    data class News(
            @SerializedName("Date")
            val date: Date,
            @SerializedName("Header")
            val header: String,
            @SerializedName("Body")
            val body: String,
            @SerializedName("LastLine")
            val lastLine: Boolean
    ) : Serializable

    /**
     * Only computerName is declared nullable, so it is the one field here that callers must
     * null-check.
     */
    data class Software(
            @SerializedName("ID")
            val id: String,
            @SerializedName("Name")
            val name: String,
            @SerializedName("ComputerName")
            val computerName: String?,
            @SerializedName("User")
            val user: String,
            @SerializedName("Time")
            val time: Date,
            @SerializedName("ClientID")
            val clientId: Int,
            @SerializedName("LogoURL")
            val logoUrl: String
    ) : Serializable
}

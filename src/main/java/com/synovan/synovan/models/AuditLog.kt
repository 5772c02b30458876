/*
 * Holds one audit record that Gson fills from JSON keys such as "ComputerName", and offers its
 * installed software as a single newline-joined string.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class AuditLog(
    @SerializedName("ID")
    val id: String,
    @SerializedName("ComputerName")
    val computerName: String,
    @SerializedName("UserName")
    val userName: String?,
    @SerializedName("IssuedTime")
    val issuedTime: Date?,
    @SerializedName("StartTime")
    val startTime: Date?,
    @SerializedName("Duration")
    val duration: String?,
    @SerializedName("Activity")
    val activity: String,
    @SerializedName("Status")
    val status: AuditLogStatus,
    @SerializedName("InstalledSoftware")
    val installedSoftware: List<String>,
    @SerializedName("Application")
    val application: String?
    ){
    // Installed software names, one per line
    val softwareLines : String
    get() {
        var lines = ""
        for ((index, line) in installedSoftware.withIndex()) {
            lines += line
            // The newline is skipped after the last entry, so ["A","B"] yields "A\nB" with no
            // trailing break.
            if(index != installedSoftware.lastIndex) {
                lines += "\n"
            }
        }
    // An empty software list gives an empty string.
    return lines
    }
}

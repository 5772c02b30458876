package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName as c_2
import java.util.Date

data class AuditLog(
    @c_2("ID")
    val id: String,
    @c_2("ComputerName")
    val computerName: String,
    @c_2("UserName")
    val userName: String?,
    @c_2("IssuedTime")
    val issuedTime: Date?,
    @c_2("StartTime")
    val startTime: Date?,
    @c_2("Duration")
    val duration: String?,
    @c_2("Activity")
    val activity: String,
    @c_2("Status")
    val status: AuditLogStatus,
    @c_2("InstalledSoftware")
    val installedSoftware: List<String>,
    @c_2("Application")
    val application: String?
    ){
    // Installed software names, one per line
    val softwareLines : String
    get() {
        // An empty installedSoftware list leaves this empty string as the result.
        var lines = ""
        for ((index, line) in installedSoftware.withIndex()) {
            lines += line
            // No newline after the last entry, so ["A","B"] becomes "A\nB" with no trailing break.
            if(index != installedSoftware.lastIndex) {
                lines += "\n"
            }
        }
    return lines
    }
}

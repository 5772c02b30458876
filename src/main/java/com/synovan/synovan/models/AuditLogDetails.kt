/*
 * Holds one audit log entry as Gson reads it from JSON, with each property bound to the
 * capitalized key in its SerializedName annotation. The entry carries its software install and
 * uninstall lists, executable files and MD scan results. It also holds requester, approval,
 * device, file and on-behalf-of fields. Two computed flags report whether the file group and the
 * on-behalf-of group hold any data.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class AuditLogDetails(
    @SerializedName("InstallList")
    val installList: List<Software>,
    @SerializedName("UninstallList")
    val uninstallList: List<Software>,
    @SerializedName("ExeFileList")
    val exeFileList: List<ExeFile>,
    @SerializedName("MDScanList")
    val mdScanList: List<MDScanResult>,

    @SerializedName("UserFullName")
    val userFullName: String?,
    @SerializedName("UserAccount")
    val userAccount: String?,
    @SerializedName("Reason")
    val reason: String?,
    @SerializedName("IssuedTime")
    val issuedTime: Date?,
    @SerializedName("StartTime")
    val startTime: Date?,
    @SerializedName("Duration")
    val duration: String?,
    @SerializedName("ApprovedBy")
    val approvedBy: String?,
    @SerializedName("ResponseTime")
    val responseTime: String?,
    @SerializedName("DeniedBy")
    val deniedBy: String?,
    @SerializedName("DeniedReason")
    val deniedReason: String?,
    @SerializedName("Status")
    val status: AuditLogStatus,
    @SerializedName("Email")
    val email: String,
    @SerializedName("Phone")
    val phone: String,
    @SerializedName("Latitude")
    val latitude: String?,
    @SerializedName("Longitude")
    val longitude: String?,
    @SerializedName("ComputerName")
    val computerName: String,
    @SerializedName("Platform")
    val platform: String?,
    @SerializedName("Make")
    val make: String?,
    @SerializedName("Model")
    val model: String?,

    @SerializedName("FileName")
    val fileName: String?,
    @SerializedName("FileDescription")
    val fileDescription: String?,
    @SerializedName("FileVendor")
    val fileVendor: String?,
    @SerializedName("FileVersion")
    val fileVersion: String?,
    @SerializedName("FileVirusTotalLink")
    val fileVirusTotalLink: String?,
    @SerializedName("FileMDStatus")
    val fileMDStatus: FileMDStatus?,

    @SerializedName("OnBehalfOfUserAccount")
    val onBehalfOfUserAccount: String?,
    @SerializedName("OnBehalfOfUserFullName")
    val onBehalfOfUserFullName: String?,
    @SerializedName("OnBehalfOfEmail")
    val onBehalfOfEmail: String?,
    @SerializedName("OnBehalfOfPhone")
    val onBehalfOfPhone: String?,
) {
    val hasFileDetails: Boolean
        get() {
            // True when either the name or the description is non-empty, so a null fileName with
            // fileDescription "Setup" gives true. Vendor, version, link and status are not
            // checked, so a record with only a file version gives false.
            return !fileName.isNullOrEmpty() || !fileDescription.isNullOrEmpty()
        }
    val hasExecutedByDetails: Boolean
        get() {
            // Only the account is checked, so an entry with an on-behalf-of full name or email but
            // a null or empty account gives false.
            return !onBehalfOfUserAccount.isNullOrEmpty()
        }
}

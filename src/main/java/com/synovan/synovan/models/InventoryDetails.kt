package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName as c_2
import java.util.Date

/**
 * Only computerName is non-null, so every other field may be absent and callers must handle null.
 * Sizes, speeds, memory and coordinates are held as strings, so comparing or summing them needs
 * parsing first. Only cpuCores and noMonitors are numbers. As a data class, equality and hashing
 * compare every field, so two records differing in any one value are unequal.
 */
data class InventoryDetails(
    @c_2("ComputerName") val computerName: String,
    @c_2("Make") val make: String?,
    @c_2("Model") val model: String?,
    @c_2("Domain") val domain: String?,
    @c_2("ComputerType") val computerType: String?,
    @c_2("Platform") val platform: String?,
    @c_2("OrgUnit") val orgUnit: String?,
    @c_2("ServiceTag") val serviceTag: String?,
    @c_2("TeamViewerID") val teamviewerId: String?,
    @c_2("InventoryTime") val inventoryTime: Date?,
    @c_2("UserFullName") val userFullName: String?,
    @c_2("UserAccount") val userAccount: String?,
    @c_2("UserOrgUnit") val userOrgUnit: String?,
    @c_2("UserEMail") val userEmail: String?,
    @c_2("UserPhone") val userPhone: String?,
    @c_2("OSName") val osName: String?,
    @c_2("OSRelease") val osRelease: String?,
    @c_2("OSBuild") val osBuild: String?,
    @c_2("OSType") val osType: String?,
    @c_2("OSBits") val osBits: String?,
    @c_2("OSServicePack") val osServicePack: String?,
    @c_2("InstallDate") val installDate: Date?,
    @c_2("ClientVersion") val clientVersion: String?,
    @c_2("ClientInstallDate") val clientInstallDate: Date?,
    @c_2("City") val city: String?,
    @c_2("Region") val region: String?,
    @c_2("Country") val country: String?,
    @c_2("CPU") val cpu: String?,
    @c_2("CPUSpeed") val cpuSpeed: String?,
    @c_2("CPUCores") val cpuCores: Int?,
    @c_2("DiskSize") val diskSize: String?,
    @c_2("DiskFree") val diskFree: String?,
    @c_2("DiskStatus") val diskStatus: String?,
    @c_2("Memory") val memory: String?,
    @c_2("Resolution") val resolution: String?,
    @c_2("NoMonitors") val noMonitors: Int?,
    @c_2("PublicIP") val publicIP: String?,
    @c_2("PrivateIP") val privateIP: String?,
    @c_2("MACAddress") val macAddress: String?,
    @c_2("NICSpeed") val nicSpeed: String?,
    @c_2("HostName") val hostName: String?,
    @c_2("Latitude") val latitude: String?,
    @c_2("Longitude") val longitude: String?,
)

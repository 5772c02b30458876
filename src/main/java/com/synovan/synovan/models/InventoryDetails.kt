/*
 * Holds one computer's inventory record for reading from or writing to JSON with Gson, where each
 * @SerializedName gives the exact JSON key for the property beside it. The class has no methods of
 * its own; as a data class it gets equals, hashCode, toString, copy and componentN functions from
 * its constructor properties.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * computerName is the only non-nullable property; every other one is nullable, so a record that
 * lacks that key leaves the property null. Gson matches keys case-sensitively, so a JSON key
 * "computerName" would not fill computerName. The three Date properties are parsed by whatever
 * date handling the Gson instance is configured with. cpuCores and noMonitors are the only numeric
 * fields, while sizes, speeds, memory and coordinates stay as strings.
 */
data class InventoryDetails(
    @SerializedName("ComputerName") val computerName: String,
    @SerializedName("Make") val make: String?,
    @SerializedName("Model") val model: String?,
    @SerializedName("Domain") val domain: String?,
    @SerializedName("ComputerType") val computerType: String?,
    @SerializedName("Platform") val platform: String?,
    @SerializedName("OrgUnit") val orgUnit: String?,
    @SerializedName("ServiceTag") val serviceTag: String?,
    @SerializedName("TeamViewerID") val teamviewerId: String?,
    @SerializedName("InventoryTime") val inventoryTime: Date?,
    @SerializedName("UserFullName") val userFullName: String?,
    @SerializedName("UserAccount") val userAccount: String?,
    @SerializedName("UserOrgUnit") val userOrgUnit: String?,
    @SerializedName("UserEMail") val userEmail: String?,
    @SerializedName("UserPhone") val userPhone: String?,
    @SerializedName("OSName") val osName: String?,
    @SerializedName("OSRelease") val osRelease: String?,
    @SerializedName("OSBuild") val osBuild: String?,
    @SerializedName("OSType") val osType: String?,
    @SerializedName("OSBits") val osBits: String?,
    @SerializedName("OSServicePack") val osServicePack: String?,
    @SerializedName("InstallDate") val installDate: Date?,
    @SerializedName("ClientVersion") val clientVersion: String?,
    @SerializedName("ClientInstallDate") val clientInstallDate: Date?,
    @SerializedName("City") val city: String?,
    @SerializedName("Region") val region: String?,
    @SerializedName("Country") val country: String?,
    @SerializedName("CPU") val cpu: String?,
    @SerializedName("CPUSpeed") val cpuSpeed: String?,
    @SerializedName("CPUCores") val cpuCores: Int?,
    @SerializedName("DiskSize") val diskSize: String?,
    @SerializedName("DiskFree") val diskFree: String?,
    @SerializedName("DiskStatus") val diskStatus: String?,
    @SerializedName("Memory") val memory: String?,
    @SerializedName("Resolution") val resolution: String?,
    @SerializedName("NoMonitors") val noMonitors: Int?,
    @SerializedName("PublicIP") val publicIP: String?,
    @SerializedName("PrivateIP") val privateIP: String?,
    @SerializedName("MACAddress") val macAddress: String?,
    @SerializedName("NICSpeed") val nicSpeed: String?,
    @SerializedName("HostName") val hostName: String?,
    @SerializedName("Latitude") val latitude: String?,
    @SerializedName("Longitude") val longitude: String?,
)

/*
 * Maps one inventory record from JSON keys such as "ComputerName" via Gson, and implements Java
 * Serializable.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * userName and operatingSystem are nullable, so they may be absent from the JSON. id and
 * computerName are declared non-null.
 */
data class Inventory(
    @SerializedName("ID")
    val id: Int,
    @SerializedName("ComputerName")
    val computerName: String,
    @SerializedName("UserName")
    val userName: String?,
    @SerializedName("OperatingSystem")
    val operatingSystem: String?
) : Serializable

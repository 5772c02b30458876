/*
 * Holds one scan outcome: its status, the engine name, and an optional threat read from the
 * "Thread" key; Serializable allows Java serialization.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MDScanResult(

        @SerializedName("FileMDStatus")
        val fileMDStatus: FileMDStatus?,

        @SerializedName("Engine")
        val engine: String,

        @SerializedName("Thread")
        val threat: String?

) : Serializable

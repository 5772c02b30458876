/*
 * Holds one software entry mapped from JSON by Gson and joins its fields into newline-separated
 * text.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName

data class Software(
    @SerializedName("Application") val application: String,
    @SerializedName("Version") val version: String?,
    @SerializedName("Publisher") val publisher: String?
) {
    fun getTextLines(): String {
        var text = this.application

        // Version and publisher each add a line only when non-null and non-empty, so application
        // "Editor", version null, publisher "P" gives "Editor\nP".
        if (this.version.isNullOrEmpty() == false) {
            text += "\n" + this.version!!
        }
        if (this.publisher.isNullOrEmpty() == false) {
            text += "\n" + this.publisher!!
        }

        return text
    }
}

/*
 * Deserialized executable file entry whose getTextLines joins description, file name and path into
 * a three-line display string.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName

data class ExeFile(
    @SerializedName("Path")
    val path: String,
    @SerializedName("File")
    val file: String,
    @SerializedName("Description")
    val description: String
) {
    fun getTextLines(): String {
        return "$description\nFile: $file \nPath: $path"
    }
}

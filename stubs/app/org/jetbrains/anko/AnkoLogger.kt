// Stands in for Anko's AnkoLogger (org.jetbrains.anko): the log tag of the class that implements it.
package org.jetbrains.anko

interface AnkoLogger {
    val loggerTag: String
        get() {
            // android.util.Log tags are at most 23 characters.
            val tag = javaClass.simpleName
            return if (tag.length <= 23) tag else tag.substring(0, 23)
        }
}

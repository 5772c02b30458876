// Stands in for Anko's logging functions (org.jetbrains.anko.LoggingKt): info and error through android.util.Log.
package org.jetbrains.anko

import android.util.Log

/**
 * Both info and error drop thr; Anko hands it to Log.
 */
fun AnkoLogger.info(message: Any?, thr: Throwable? = null) {
    if (Log.isLoggable(loggerTag, Log.INFO)) {
        Log.i(loggerTag, message?.toString() ?: "null")
    }
}

fun AnkoLogger.error(message: Any?, thr: Throwable? = null) {
    if (Log.isLoggable(loggerTag, Log.ERROR)) {
        Log.e(loggerTag, message?.toString() ?: "null")
    }
}

inline fun AnkoLogger.info(message: () -> Any?) {
    if (Log.isLoggable(loggerTag, Log.INFO)) {
        Log.i(loggerTag, message()?.toString() ?: "null")
    }
}

inline fun AnkoLogger.error(message: () -> Any?) {
    if (Log.isLoggable(loggerTag, Log.ERROR)) {
        Log.e(loggerTag, message()?.toString() ?: "null")
    }
}

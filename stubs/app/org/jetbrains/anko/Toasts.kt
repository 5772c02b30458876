// Stands in for Anko's toast (org.jetbrains.anko.ToastsKt): shows a short Toast with the message.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

// Stands in for MPAndroidChart's LineDataSet: the points of one line and its colour.
package com.github.mikephil.charting.data

import android.graphics.Color

/**
 * The label is dropped here; MPAndroidChart keeps it as the set's label.
 */
class LineDataSet(val values: List<Entry>, @Suppress("UNUSED_PARAMETER") label: String) {
    var color: Int = Color.BLUE
}

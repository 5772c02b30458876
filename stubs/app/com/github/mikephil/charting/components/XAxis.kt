// Stands in for MPAndroidChart's XAxis: holds the formatter of the chart's x labels.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

class XAxis {
    /**
     * Null when unset here; MPAndroidChart's getter returns a default formatter instead.
     */
    var valueFormatter: ValueFormatter? = null
}

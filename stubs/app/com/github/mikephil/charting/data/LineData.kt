// Stands in for MPAndroidChart's LineData: the data sets a line chart draws.
package com.github.mikephil.charting.data

class LineData(vararg sets: LineDataSet) {
    val dataSets: List<LineDataSet> = sets.toList()
}

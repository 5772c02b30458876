// Stands in for MPAndroidChart's Entry: one (x, y) point.
package com.github.mikephil.charting.data

class Entry(val x: Float, val y: Float)

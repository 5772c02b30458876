// Stands in for MPAndroidChart's LineChart: a plain view drawing its data sets as lines scaled to its bounds.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData

class LineChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var data: LineData? = null
    val xAxis = XAxis()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 24f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sets = data?.dataSets?.filter { it.values.isNotEmpty() } ?: return
        val entries = sets.flatMap { it.values }
        if (entries.isEmpty()) return
        val minX = entries.minOf { it.x }
        val maxX = entries.maxOf { it.x }
        val minY = entries.minOf { it.y }
        val maxY = entries.maxOf { it.y }

        // The x labels take one text line under the plot.
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val top = paddingTop.toFloat()
        val labelBaseline = (height - paddingBottom).toFloat()
        val bottom = labelBaseline - labelPaint.textSize * 1.5f

        fun px(x: Float) = if (maxX > minX) left + (x - minX) / (maxX - minX) * (right - left) else (left + right) / 2
        fun py(y: Float) = if (maxY > minY) bottom - (y - minY) / (maxY - minY) * (bottom - top) else (top + bottom) / 2

        for (set in sets) {
            linePaint.color = set.color
            val path = Path()
            set.values.forEachIndexed { i, e ->
                if (i == 0) path.moveTo(px(e.x), py(e.y)) else path.lineTo(px(e.x), py(e.y))
            }
            canvas.drawPath(path, linePaint)
        }

        // Only the smallest and largest x get a label here, and no y labels or grid are drawn; the
        // library's LineChart spaces x labels along the axis and draws y axes and a grid by
        // default.
        xAxis.valueFormatter?.let { formatter ->
            labelPaint.textAlign = Paint.Align.LEFT
            canvas.drawText(formatter.getFormattedValue(minX), left, labelBaseline, labelPaint)
            if (maxX > minX) {
                labelPaint.textAlign = Paint.Align.RIGHT
                canvas.drawText(formatter.getFormattedValue(maxX), right, labelBaseline, labelPaint)
            }
        }
    }
}

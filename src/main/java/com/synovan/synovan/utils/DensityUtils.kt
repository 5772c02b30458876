/*
 * Reads the system display density, so no Context is needed. toInt truncates, so 3 dp at density
 * 1.5 gives 4 px.
 */
package com.synovan.synovan.utils

import android.content.res.Resources

object DensityUtils {
    /**
     * Converts density-independent pixels to whole pixels with the screen density, e.g. 18 dp at
     * density 2.0 gives 36 px.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}

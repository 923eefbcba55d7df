/*
 * Rounds the screen density up to the nearest standard bucket.
 */
package io.wondrous.sns.rewards

import android.content.Context
import android.util.DisplayMetrics

data class DpiResolver(private val context: Context) {

    val densityDpi = context.applicationContext.resources.displayMetrics.densityDpi
    private val breakpoints = intArrayOf(DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XXXHIGH)

    /* ktlint-disable */
    val dpi by lazy { breakpoints.firstOrNull { densityDpi <= it } ?: DisplayMetrics.DENSITY_XXXHIGH }
    /* ktlint-enable */
}

package com.meetme.util.android

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * Conversions between dp and pixels and the sizes of the screen and the status bar.
 */
object DimensionUtils {

    @JvmStatic
    fun dpToPx(dp: Number, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)

    @JvmStatic
    fun toPixels(dp: Number, context: Context): Float = dpToPx(dp, context)

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun windowHeight(): Int = getScreenHeight()

    /** The height of the status bar, 0 where the platform defines none. */
    @JvmStatic
    fun getStatusBarHeight(resources: Resources): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun statusBarHeight(resources: Resources): Int = getStatusBarHeight(resources)

    /** The top margin that keeps a view clear of the status bar. */
    @JvmStatic
    fun marginFor(resources: Resources): Int = getStatusBarHeight(resources)
}

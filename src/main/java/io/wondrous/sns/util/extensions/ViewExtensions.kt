/*
 * Turns flags into view visibility and reads and sets direction-aware layout properties on views.
 */
package io.wondrous.sns.util.extensions

import android.view.View
import androidx.core.view.ViewCompat
import com.meetme.util.android.SurfaceViewHelper

/**
 * false gives GONE, so the view also takes no space in its layout.
 */
fun Boolean.toVisibility() = if (this) View.VISIBLE else View.GONE

val View.isRtl get() = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL

fun View.applyFlag(show: Boolean?) {
    SurfaceViewHelper.applyFlag(show, this)
}

fun View.setPaddingOptional(
    startPadding: Int = 0,
    endPadding: Int = 0,
    bottomPadding: Int = 0
) {
    // Start and end follow the layout direction. Top is always set to 0, replacing any top padding
    // the view had.
    ViewCompat.setPaddingRelative(
        this,
        startPadding,
        0,
        endPadding,
        bottomPadding
    )
}

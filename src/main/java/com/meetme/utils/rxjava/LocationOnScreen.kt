/*
 * Maps a View to a Rect built from its on-screen position plus its current width and height.
 */
package com.meetme.utils.rxjava

import android.graphics.Rect
import android.view.View
import io.reactivex.functions.Function

internal class LocationOnScreen : Function<View, Rect> {
    private val location = IntArray(2)

    override fun apply(view: View): Rect {
        view.getLocationOnScreen(location)

        val x = location[0]
        val y = location[1]

        // For example, a view at screen point (10, 20) that is 100 by 50 gives Rect(10, 20, 110,
        // 70).
        return Rect(x, y, x + view.width, y + view.height)
    }
}

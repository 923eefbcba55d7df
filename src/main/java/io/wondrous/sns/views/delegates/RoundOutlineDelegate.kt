/*
 * Rounds a view's corners through its outline rather than a canvas clip. The init block turns on
 * outline clipping and installs a provider that reads radius each time the outline is built.
 * onSizeChanged sets radius to half the height when it is zero or still equals the last
 * half-height value it set.
 */
package io.wondrous.sns.views.delegates

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import androidx.annotation.RequiresApi

@RequiresApi
class RoundOutlineDelegate(private val view: View, var radius: Float = 0f) : ViewDelegate() {

    /**
     * -1 means no half-height radius has been set yet; remembering it lets later size changes
     * recompute it, e.g. height 40 then 60 gives 20 then 30.
     */
    private var halfHeightRadius = -1f

    init {
        view.clipToOutline = true
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, this@RoundOutlineDelegate.view.measuredWidth, this@RoundOutlineDelegate.view.measuredHeight, radius)
            }
        }
    }

    override fun onSizeChanged(width: Int, height: Int) {
        // A zero radius means fully rounded ends (half the height)
        if (radius == 0f || radius == halfHeightRadius) {
            radius = height / 2f
            halfHeightRadius = radius
        }
    }
}

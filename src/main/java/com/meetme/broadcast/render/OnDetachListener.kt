/*
 * Calls onDetach once, on the view's first detach after registration, and unregisters before
 * calling it. ViewCache uses this to destroy evicted views that are still on screen.
 */
package com.meetme.broadcast.render

import android.view.SurfaceView
import android.view.View

class OnDetachListener(private val view: SurfaceView, private val onDetach: (SurfaceView) -> Unit) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}
    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        onDetach(view)
    }
}

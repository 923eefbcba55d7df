package com.meetme.util.android

import android.view.View

/**
 * View helpers for the library's widgets.
 */
object ViewUtils {

    /** Throws unless called on the main thread, as every view call must be. */
    @JvmStatic
    fun assertMainThread() = Preconditions.assertMainThread()

    /** Shows every one of [views] when [visible], else hides them (GONE). */
    @JvmStatic
    fun setVisible(visible: Boolean, vararg views: View) {
        for (view in views) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}

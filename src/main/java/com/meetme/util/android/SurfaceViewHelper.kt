package com.meetme.util.android

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

/**
 * Visibility and detaching of views, among them the video SurfaceViews. Null views are skipped.
 */
object SurfaceViewHelper {

    @JvmStatic
    fun setVisibility(visibility: Int, vararg views: View?) {
        for (view in views) view?.visibility = visibility
    }

    /** true shows the views, false hides them with [View.GONE]. */
    @JvmStatic
    fun setVisible(visible: Boolean, vararg views: View?) =
        setVisibility(if (visible) View.VISIBLE else View.GONE, *views)

    @JvmStatic
    fun setViewsVisible(visible: Boolean, vararg views: View?) = setVisible(visible, *views)

    /** A null flag leaves the view as it is. */
    @JvmStatic
    fun applyFlag(show: Boolean?, view: View?) {
        show ?: return
        setVisible(show, view)
    }

    @JvmStatic
    fun gone(view: View?) = setVisibility(View.GONE, view)

    @JvmStatic
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /** Hides a SurfaceView first, which releases its surface, then detaches it. */
    @JvmStatic
    fun removeFromParentAndDestroy(view: View?) {
        safelyReleasePendingBuffer(view)
        removeFromParent(view)
    }

    /** Hiding a SurfaceView destroys its surface and with it any buffer not yet shown. */
    @JvmStatic
    fun safelyReleasePendingBuffer(view: View?) {
        if (view is SurfaceView) view.visibility = View.GONE
    }
}

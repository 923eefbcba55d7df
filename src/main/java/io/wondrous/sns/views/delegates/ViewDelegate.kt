/*
 * Base for hooks a view calls on size changes and around its draw and dispatchDraw passes; every
 * hook does nothing by default, so subclasses override only what they need.
 */
package io.wondrous.sns.views.delegates

import android.graphics.Canvas

abstract class ViewDelegate {

    open fun onSizeChanged(width: Int, height: Int) {
        // no-op
    }

    open fun beforeDraw(canvas: Canvas) {
        // no-op
    }

    open fun afterDraw(canvas: Canvas) {
        // no-op
    }

    open fun beforeDispatchDraw(canvas: Canvas) {
        // no-op
    }

    open fun afterDispatchDraw(canvas: Canvas) {
        // no-op
    }

    companion object {
        /**
         * Shared delegate whose hooks all do nothing.
         */
        val noop = object : ViewDelegate() {
        }
    }
}

/*
 * Lets the user resize a view by dragging on it. A press records the starting size. Each move sets
 * the width and height to that size plus the drag distance, clamped between the view's first
 * measured size and the size of the window's content view. A second tap within 250 ms restores the
 * first size.
 */
package com.meetme.util.android.view

import android.view.MotionEvent
import android.view.View

class ResizeTouchListener : View.OnTouchListener {

    /**
     * Taken from the view's measured size on the first touch, so this is the size a double tap
     * shrinks back to. If either value is zero, both are taken again.
     */
    private var minWidth: Int = 0
    private var minHeight: Int = 0

    private var maxWidth: Int = 0
    private var maxHeight: Int = 0

    private var downX: Int = 0
    private var downY: Int = 0

    private var startWidth: Int = 0
    private var startHeight: Int = 0

    private var deltaX = 0
    private var deltaY = 0

    private var lastClickTime: Long = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()

        if (minWidth == 0 || minHeight == 0) {
            minWidth = v.measuredWidth
            minHeight = v.measuredHeight
        }

        if (maxWidth == 0 || maxHeight == 0) {
            val contentView = findContentView(v)
            maxWidth = contentView.measuredWidth
            maxHeight = contentView.measuredHeight
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                startWidth = v.measuredWidth
                startHeight = v.measuredHeight

                println("Action down x=$downX y=$downY")
                return true
            }
            MotionEvent.ACTION_UP -> {
                downX = 0
                downY = 0

                val clickTime = System.currentTimeMillis()

                // A second tap within 250 ms restores the original size
                if (clickTime - lastClickTime < 250) {
                    v.layoutParams.width = minWidth
                    v.layoutParams.height = minHeight
                    v.requestLayout()

                    // Clearing the time makes a third quick tap count as a new first tap rather
                    // than another double tap.
                    lastClickTime = 0
                } else {
                    lastClickTime = clickTime
                }

                return true
            }
            MotionEvent.ACTION_MOVE -> {
                deltaX = x - downX
                deltaY = y - downY

                // Example: start 200 wide, drag 50 right, content 240 wide. min(250, 240) gives
                // 240, then max with minWidth 200 keeps 240.
                val newWidth = Math.max(Math.min(startWidth + deltaX, maxWidth), minWidth)
                val newHeight = Math.max(Math.min(startHeight + deltaY, maxHeight), minHeight)

                v.layoutParams.width = newWidth
                v.layoutParams.height = newHeight
                v.requestLayout()
                return true
            }
            else -> return false
        }
    }

    companion object {
        /**
         * Walks up the parent chain to the view with id android.R.id.content, whose size is the
         * upper bound for resizing.
         */
        private fun findContentView(view: View): View {
            return if (view.id == android.R.id.content) {
                view
            } else {
                findContentView(view.parent as View)
            }
        }
    }
}

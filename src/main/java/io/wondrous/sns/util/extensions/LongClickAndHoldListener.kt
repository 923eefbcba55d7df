/*
 * Detects a press held on a view for a set time and reports its start and its end to a
 * LongClickAndHoldCallback. On ACTION_DOWN it records the pointer, the view's on-screen origin and
 * the time, and posts the start callback on its Handler, delayed by durationMillis. When that
 * pointer lifts, is cancelled or moves out of the view's bounds, the pending start is removed; if
 * the hold lasted longer than durationMillis, the end is reported. The fields keep this state
 * between touch events. onTouch returns false on every path, so the view's other touch handling
 * still runs.
 */
package io.wondrous.sns.util.extensions

import android.graphics.Point
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import io.wondrous.sns.util.extensions.data.LongClickAndHoldCallback

class LongClickAndHoldListener : View.OnTouchListener {

    private val durationMillis: Long
    private val callback: LongClickAndHoldCallback
    private val handler: Handler
    private val view: View
    /**
     * -1 means no press is tracked. Android pointer ids are never negative, so later events can't
     * match it.
     */
    private var pointerId = -1
    /**
     * These are screen coordinates of the view's top-left corner at press time, not of the touch
     * point. The move check measures raw touch positions against them.
     */
    private var downX = 0
    private var downY = 0
    private var downTime: Long = 0

    constructor(
        view: View,
        durationMillis: Long,
        callback: LongClickAndHoldCallback
    ) {
        this.durationMillis = durationMillis
        this.callback = callback
        this.handler = Handler()
        this.view = view
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val pointerAction = event.action and MotionEvent.ACTION_MASK
        val duration = durationMillis
        val cb = callback
        val h = handler
        val view = this.view
        when (pointerAction) {
            MotionEvent.ACTION_DOWN -> {
                this.pointerId = event.getPointerId(event.actionIndex)
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val viewLeftTop = Point(location[0], location[1])
                this.downX = viewLeftTop.x
                this.downY = viewLeftTop.y
                this.downTime = System.currentTimeMillis()
                // The start fires only if no up, cancel or exit removes it first. With
                // durationMillis 500, a release at 300 ms cancels it and nothing is reported.
                h.postDelayed({
                    cb.onLongClickStart()

                }, duration)

                return false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                if (event.getPointerId(event.actionIndex) == this.pointerId) {
                    // The end is reported only for holds past durationMillis. With 500, a release
                    // at 700 ms reports it.
                    if (System.currentTimeMillis() - downTime > duration) {
                        cb.onLongClickEnd()
                    }
                    this.pointerId = -1
                    // This clears the pending start along with every other message on this
                    // handler, so a short press never reports a start.
                    h.removeCallbacksAndMessages(null)
                }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.getPointerId(event.actionIndex) != this.pointerId) {
                    return false
                }
                // Pointer is outside touch view when it goes below left edge, beyond right edge etc
                val touchXCurrent = event.rawX
                val touchYCurrent = event.rawY
                // The bounds are the view's width and height measured from its screen origin. For
                // example, origin x 100 and width 50 keep rawX from 100 to 150 inside.
                val outsideHorizontal = touchXCurrent < downX ||
                        touchXCurrent > downX + (view.right - view.left)

                val outsideVertical = touchYCurrent < downY ||
                        touchYCurrent > downY + (view.bottom - view.top)
                if (outsideHorizontal || outsideVertical) {
                    if (System.currentTimeMillis() - downTime > duration) {
                        cb.onLongClickEnd()
                    }
                    this.pointerId = -1
                    h.removeCallbacksAndMessages(null)
                }
                return false
            }
            else -> return false
        }
    }
}

/** Reports a hold of [durationMillis] on this view to [callback]: its start and its end. */
fun View.setOnLongClickAndHoldListener(durationMillis: Long, callback: LongClickAndHoldCallback) =
    setOnTouchListener(LongClickAndHoldListener(this, durationMillis, callback))

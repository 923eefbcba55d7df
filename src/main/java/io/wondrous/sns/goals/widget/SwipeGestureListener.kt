/*
 * Turns gesture-detector callbacks into three overridable hooks: tap, swipe right and swipe left.
 * A fling counts as a swipe only when it is mostly horizontal and both its distance and velocity
 * exceed 100.
 */
package io.wondrous.sns.goals.widget

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

open class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {

    companion object {
        //set min distance and min speed for classifying gesture
        const val SWIPE_THRESHOLD = 100
        const val SWIPE_VELOCITY_THRESHOLD = 100
    }

    open fun onTap() {}

    open fun onSwipeRight() {}

    open fun onSwipeLeft() {}

    /**
     * Returning true claims the down event, so the detector goes on to report flings and taps.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        val diffY = e2.y - e1.y
        val diffX = e2.x - e1.x
        // For example, a fling with dx 150, dy 40 and vx 800 is a right swipe. With dx -80, it
        // falls under the distance threshold and is ignored.
        if (abs(diffX) > abs(diffY)) {
            if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffX > 0) {
                    onSwipeRight()
                } else {
                    onSwipeLeft()
                }
            }
        }
        return false
    }

    /**
     * Fires only once the detector rules out a double tap.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        onTap()
        return true
    }

}

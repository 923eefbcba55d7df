/*
 * Detects double taps by timing successive touch-downs; subclasses supply onDoubleClick, and the
 * return value reports whether the touch was consumed.
 */
package de.renmezo.oasisplayer.oasisui.vod

import android.view.MotionEvent
import android.view.View

abstract class DoubleClickListener : View.OnTouchListener {
    private var lastClickTime: Long = 0
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        var isPerformed = false
        if (event != null) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                val clickTime = System.currentTimeMillis()
                // Downs at 1000 and 1250 ms differ by 250, which is under 300, so this fires;
                // because the time starts at 0, the first down never does.
                if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA_MS) {
                    onDoubleClick()
                    isPerformed = true
                }
                lastClickTime = clickTime
            }
        }
        return isPerformed
    }

    abstract fun onDoubleClick()

    companion object {
        private const val DOUBLE_CLICK_TIME_DELTA_MS: Long = 300
    }
}

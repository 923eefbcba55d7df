/*
 * Text view that owns the countdown writing into it and stops that countdown when the view leaves
 * the window.
 */
package io.wondrous.sns.consumables.views

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class SnsConsumablesTimerView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet? = null,
        defStyle: Int = 0
) : AppCompatTextView(context, attrSet, defStyle) {

    var countDownTimer: CountDownTimer? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticks from updating a view no longer on screen.
        countDownTimer?.cancel()
        countDownTimer = null
    }
}

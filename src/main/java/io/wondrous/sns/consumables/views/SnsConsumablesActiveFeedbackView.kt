/*
 * Shows an active-consumable label with a countdown, inflating one of two layouts into itself and
 * finding the timer and text views after each inflation. setDuration stores an absolute end time
 * from the current clock, and startTimer turns it back into remaining milliseconds for a
 * SnsConsumablesCountDownTimer held on the timer view, so setDuration must come first.
 * setViewOrientation swaps layouts at runtime and reapplies consumableTitle.
 */
package io.wondrous.sns.consumables.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.calrivex.R
import java.util.Calendar

class SnsConsumablesActiveFeedbackView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrSet, defStyle) {

    var consumableTitle: String? = null
    private lateinit var timerView: SnsConsumablesTimerView
    private lateinit var consumableTextView: TextView
    private var endTimeMillis: Long = 0

    init {
        val typedArray = context.obtainStyledAttributes(
                attrSet,
                R.styleable.SnsConsumablesActiveFeedbackView,
                defStyle,
                0
        )
        // Falls back to the left-to-right layout when the styled attribute is absent.
        val layoutId = typedArray.getResourceId(
                R.styleable.SnsConsumablesActiveFeedbackView_snsConsumablesFeedbackLayout,
                R.layout.sns_menu_overflow_consumable_action_lr
        )
        typedArray.recycle()

        // Gives the layout editor preview a title to render.
        if (isInEditMode) {
            consumableTitle = "Title"
        }
        inflateLayout(layoutId)
    }

    private fun inflateLayout(layoutId: Int) {
        inflate(context, layoutId, this)
        timerView = findViewById(R.id.sns_menu_consumable_item_timer)
        consumableTextView = findViewById(R.id.sns_consumable_item_text)
        setTitle(consumableTitle)
    }

    fun startTimer(onTimeEnded: () -> Unit) {
        // Example: setDuration(30000) followed five seconds later by startTimer leaves 25000 ms
        // remaining.
        val duration = endTimeMillis - Calendar.getInstance().timeInMillis
        timerView.run {
            // Cancelling first keeps only one countdown writing the timer text.
            countDownTimer?.cancel()
            countDownTimer = null
            countDownTimer = SnsConsumablesCountDownTimer(this, {
                onTimeEnded()
                endTimeMillis = 0
            }, duration).apply {
                start()
            }
        }
    }

    fun setDuration(duration: Long) {
        endTimeMillis = Calendar.getInstance().timeInMillis + duration
    }

    fun setTitle(title: String?) {
        title?.let { consumableTextView.text = resources.getString(R.string.sns_consumables_time_xp_bonus_active, it) }
    }

    fun setViewOrientation(isLeftToRight: Boolean) {
        @LayoutRes val layoutId =
                if (isLeftToRight) R.layout.sns_menu_overflow_consumable_action_lr
                else R.layout.sns_menu_overflow_consumable_action_rl

        // Old children are dropped so layouts do not stack; the detached old timer view cancels
        // its own countdown.
        removeAllViews()
        inflateLayout(layoutId)
    }
}

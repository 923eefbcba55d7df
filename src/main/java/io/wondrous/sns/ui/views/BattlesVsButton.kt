/*
 * Compound button for battles that inflates a layout holding an image button and a badge text
 * view, both looked up once at construction. Callers switch the button's icon between a waiting
 * drawable and the normal one, and set a badge count that is hidden, shown as a digit, or capped.
 */
package io.wondrous.sns.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import de.renmezo.calrivex.R

class BattlesVsButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val vsButton: ImageButton
    private val badgeText: TextView

    init {
        inflate(context, R.layout.sns_battles_vs_btn, this)
        this.vsButton = findViewById(R.id.sns_battles_vs_button)
        this.badgeText = findViewById(R.id.sns_battles_badge)
    }

    /**
     * A count of zero or less clears and hides the badge. Counts 1 to 9 show the digit. Anything
     * larger shows "9+", so 12 displays as "9+".
     */
    fun setBadgeCount(count: Int) {
        when {
            count < 1 -> {
                this.badgeText.text = null
                this.badgeText.visibility = View.GONE
            }
            count < 10 -> {
                this.badgeText.text = count.toString()
                this.badgeText.visibility = View.VISIBLE
            }
            else -> {
                this.badgeText.text = "9+"
                this.badgeText.visibility = View.VISIBLE
            }
        }
    }

    fun setWaitingIndicator(isWaiting: Boolean) {
        if (isWaiting) {
            this.vsButton.setImageResource(R.drawable.sns_ic_battles_vs_waiting)
        } else {
            this.vsButton.setImageResource(R.drawable.sns_ic_battles_vs)
        }
    }

}

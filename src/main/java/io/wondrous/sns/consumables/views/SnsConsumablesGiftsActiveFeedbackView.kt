/*
 * Vertical layout that inflates a fixed feedback layout into itself and keeps references to its
 * animation, label and timer views. Callers set the label text and how often the animation
 * repeats; the view does no other work of its own.
 */
package io.wondrous.sns.consumables.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import de.renmezo.calrivex.R
import io.wondrous.sns.ui.views.lottie.AssetAnimationMedia
import io.wondrous.sns.ui.views.lottie.SnsAnimationView

class SnsConsumablesGiftsActiveFeedbackView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrSet, defStyle) {

    private val animationView: SnsAnimationView
    private val labelView: TextView
    private val timerView: SnsConsumablesTimerView
    private val chargedUpAnimation = AssetAnimationMedia(CONSUMABLES_CHARGED_UP_ASSET_JSON)

    init {
        // Inflating with this as root attaches the layout's children directly, which is why the
        // lookups below succeed.
        inflate(context, R.layout.sns_gift_menu_consumables_active_feedback, this)
        orientation = VERTICAL
        animationView = findViewById(R.id.consumables_feedback_animation)
        labelView = findViewById(R.id.consumables_feedback_label)
        timerView = findViewById(R.id.consumables_feedback_timer)
    }

    fun setAnimationRepeatCount(count: Int) {
        // Forwarded unchanged to the animation view.
        animationView.repeatCount = count
    }

    fun setTitle(title: String) {
        labelView.text = title
    }

    companion object {
        private const val CONSUMABLES_CHARGED_UP_ASSET_JSON = "consumables_charged_up.json"
    }

}

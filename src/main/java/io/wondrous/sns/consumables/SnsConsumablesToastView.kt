/*
 * A themed frame view that inflates the consumables toast layout into itself and, on its first
 * layout pass, plays an animation once. The view slides up from one view-height below its resting
 * place, holds for 2000 ms, then slides back down. The measured height from that first layout sets
 * how far it travels, and a flag stops later layout passes from starting the animation again.
 */
package io.wondrous.sns.consumables

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.internal.SnsAttributeTheme
import java.text.NumberFormat
import java.util.Locale

/**
 * The context handed to FrameLayout first goes through the companion theme's wrapContextDefault,
 * so the View.inflate call in init uses that wrapped context.
 */
class SnsConsumablesToastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(theme.wrapContextDefault(context), attrs, defStyleAttr) {

    private val numberFormat = NumberFormat.getInstance(Locale.getDefault())
    private val offsetY = resources.getDimensionPixelSize(R.dimen.sns_consumables_toast_offset_y)

    private val consumablesView: ImageView
    private val descriptionView: TextView

    /**
     * Needed because onLayout runs on every layout pass, and each pass would otherwise start
     * another animation.
     */
    private var animationStarted = false

    init {
        View.inflate(getContext(), R.layout.sns_consumables_toast_view, this)
        consumablesView = findViewById(R.id.sns_consumables_toast_consumables_view)
        descriptionView = findViewById(R.id.sns_consumables_toast_description)
    }

    /**
     * Animates translationY over 200 ms. Inside a sequential AnimatorSet, startDelay counts from
     * the end of the previous animator, not from when the set starts.
     */
    private fun createTranslationAnimator(startY: Float, endY: Float, startDelay: Long): ObjectAnimator {
        return ObjectAnimator.ofFloat(this, "translationY", startY, endY).apply {
            this.duration = 200L
            this.startDelay = startDelay
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Slide in from below once, then slide back out after a delay
        if (!animationStarted) {
            // Example: with a measured height of 120 px, the view moves from 120 to 0, waits 2000
            // ms, then moves from 0 to 120, about 2400 ms in all. Afterwards it stays offset but
            // is not hidden or removed here.
            val startVisibleY = measuredHeight.toFloat()
            val animationIn = createTranslationAnimator(startVisibleY, 0f, 0L)
            val animationOut = createTranslationAnimator(0f, startVisibleY, 2000L)
            AnimatorSet().apply {
                playSequentially(animationIn, animationOut)
                start()
            }
            animationStarted = true
        }
    }

    companion object {
        /**
         * Kept in the companion because the constructor needs it to wrap the context before any
         * instance exists.
         */
        val theme = SnsAttributeTheme(
                R.attr.snsConsumablesToastViewTheme,
                R.style.Sns_ConsumablesToastView,
                true)
    }
}

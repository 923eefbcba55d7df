package io.wondrous.sns.goals.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Base class to draw Goal progress widget. Use [GoalsBattlesWidget] instead.
 *
 * It starts with a [goal] that needs to be provided before setting up a [progress].
 * Expects a layout with a [progressBar] to show the progress.
 */
abstract class BaseGoalsWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {

    /**
     * The progress setter clamps against this value when progress is assigned, so set goal first;
     * changing goal later does not recompute progress.
     */
    var goal = 0

    abstract val progressBar: ProgressBar

    /**
     * Returns drawable used to draw progress bar:
     *  - try to obtain [progressDrawable] from [progressBar] drawable
     */
    private val progressDrawable by lazy {
        ((progressBar.progressDrawable as LayerDrawable)
                .getDrawable(1) as? ClipDrawable)?.drawable as? TransitionDrawable
    }

    // Start animation with some invisible delay, set interpolator so progress looks chained
    val progressAnimator by lazy {
        // The single target value is a placeholder replaced on each update by setIntValues; with
        // one value, the animation starts from the bar's current progress.
        ObjectAnimator.ofInt(progressBar, "progress", 0)
                .apply {
                    val animationChainDelay = 200L
                    startDelay = animationChainDelay
                    duration = PROGRESS_ANIMATION_DURATION
                    interpolator = LinearInterpolator()
                    // Reverse the drawable transition once the progress animation ends
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // This undoes the transition that the progress setter starts with the
                            // same duration.
                            progressDrawable?.reverseTransition(DRAWABLE_ANIMATION_DURATION.toInt())
                        }
                    })
                }
    }

    val progressAlphaAnimator: ObjectAnimator by lazy {
        // This is started only when progressDrawable is non-null, and it pulses alpha between 255
        // and 203 until cancelled.
        ObjectAnimator.ofPropertyValuesHolder(progressDrawable, PropertyValuesHolder.ofInt("alpha", 255, 203))
                .apply {
                    duration = PROGRESS_ALPHA_ANIMATION_DURATION
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                }
    }

    /**
     * Progress value from 0 to [goal].
     * Each change animates view and updates [progressBar].
     */
    var progress = 0
        set(value) {
            // Values above goal are clamped, but negative values are not.
            val newProgress = if (value > goal) goal else value
            field = newProgress
            onProgressChanged()
            // Zero is applied without animation. With a goal of 0 every value clamps to 0, so the
            // division below never sees a zero goal.
            if (field == 0) {
                progressBar.progress = field
            } else {
                // The bar works in percent, for example 45 of 50 gives 90.0, which is drawn as 90.
                val progressValue = field.toDouble() / goal.toDouble() * 100
                // At 90% or more the pulse starts, and nothing here stops it.
                val lastTriggerMilestone = progressValue >= 90
                progressAnimator.setIntValues(progressValue.toInt())
                progressAnimator.start()
                progressDrawable?.let {
                    // The isRunning check keeps repeated updates from restarting the pulse.
                    if (lastTriggerMilestone && !progressAlphaAnimator.isRunning) {
                        progressAlphaAnimator.start()
                    }
                    it.startTransition(DRAWABLE_ANIMATION_DURATION.toInt())
                }
            }
        }

    /**
     * Callback called just before Animation for progress starts.
     */
    abstract fun onProgressChanged()

    private companion object {
        const val PROGRESS_ANIMATION_DURATION = 300L
        const val DRAWABLE_ANIMATION_DURATION = 200L
        const val PROGRESS_ALPHA_ANIMATION_DURATION = 800L
    }
}

/*
 * Shows short-lived text labels stacked in a FrameLayout, each animated in three chained stages: a
 * fade-and-grow entrance, a short downward dip, then an accelerating exit that slides, fades and
 * shrinks. addTimer inflates a label, wraps it in a CountdownTimerHelper and starts the entrance,
 * and each stage's end listener builds and starts the next. When the exit ends, this view, as the
 * helper's listener, removes the label from the layout and from timers.
 */
package io.wondrous.sns.views.timer

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.meetme.util.android.DimensionUtils

import de.renmezo.calrivex.R

class CountdownTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CountdownTimerHelper.TimerListener {

    /**
     * Helpers whose exit has not yet finished, in the order they were added; onTimerFinished
     * removes each entry.
     */
    val timers = mutableListOf<CountdownTimerHelper>()

    /**
     * Reached from the exit set's end listener; removing both the view and the helper keeps the
     * layout and the list in step.
     */
    override fun onTimerFinished(timer: CountdownTimerHelper) {
        removeView(timer.view)
        timers.remove(timer)
    }

    fun addTimer(string: String) {
        // Inflated without attaching, so this FrameLayout supplies the layout params but addView
        // below does the actual attach.
        val textView = LayoutInflater.from(context).inflate(R.layout.sns_time_text_view, this, false)

        addView(textView)
        // endTranslationY is minus this view's height, read once here; with a 120 px tall
        // container the label exits toward -120 px, up by the full height. Before layout the
        // height is 0, so the exit only slides back to zero offset.
        val timerHelper = CountdownTimerHelper(textView as TextView, string, 0f, -height.toFloat(), this)
        timers.add(timerHelper)
        timerHelper.view.text = timerHelper.text

        val enterSet = AnimatorSet()
        // Grows from 30% to full size while the fade raises alpha from 0 to 1; both take
        // enterSet's 800 ms duration and scale around the default center pivot.
        val scaleAnimator = ValueAnimator.ofFloat(0.3f, 1f).apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float

                timerHelper.view.scaleX = value
                timerHelper.view.scaleY = value
            }
        }
        val fadeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                timerHelper.view.alpha = animation.animatedValue as Float
            }
        }

        enterSet.playTogether(scaleAnimator, fadeAnimator)
        enterSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            // Resets alpha to 0 and shows the view as the set starts, so the fade begins from
            // fully transparent.
            override
            fun onAnimationStart(animation: Animator) {
                timerHelper.view.alpha = 0f
                timerHelper.view.visibility = VISIBLE
            }
        })
        // A second listener chains the next stage: once the entrance ends it builds and starts the
        // dip.
        enterSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Moves translationY from startTranslationY (0) to 5 dp in pixels over 80 ms;
                // positive translationY is downward, so the label drops slightly.
                val animator = ValueAnimator.ofFloat(
                            timerHelper.startTranslationY, DimensionUtils.dpToPx(5, timerHelper.view.context))
                        .apply {
                            addUpdateListener { animation ->
                                timerHelper.view.pivotY = timerHelper.view.height.toFloat()
                                timerHelper.view.translationY = animation.animatedValue as Float
                            }

                            addListener(object : Animator.AnimatorListener {

                                override fun onAnimationRepeat(animation: Animator) {
                                }

                                override fun onAnimationStart(animation: Animator) {
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    // Starts from wherever the dip left the label (about 5 dp), so
                                    // the slide toward endTranslationY begins without a jump.
                                    val translateDownAnimation = ValueAnimator.ofFloat(
                                            timerHelper.view.translationY,
                                            timerHelper.endTranslationY)
                                            .apply {
                                                addUpdateListener { animation ->
                                                    timerHelper.view.translationY = animation.animatedValue as Float
                                                }
                                            }
                                    val alphaAnimation = ValueAnimator.ofFloat(1f, 0f).apply {
                                        addUpdateListener { valueAnimator ->
                                            timerHelper.view.alpha = valueAnimator.animatedValue as Float
                                        }
                                    }
                                    val scaleAnimator = ValueAnimator.ofFloat(1f, 0.2f).apply {
                                        addUpdateListener { valueAnimator ->
                                            val value = valueAnimator.animatedValue as Float

                                            timerHelper.view.scaleX = value
                                            timerHelper.view.scaleY = value
                                        }
                                        // Shrinking to 20% lags the slide and fade by 20 ms.
                                        startDelay = 20
                                    }
                                    // The set's 800 ms duration and AccelerateInterpolator apply
                                    // to all three children, so the shrink ends at 820 ms.
                                    timerHelper.exitAnimator = AnimatorSet().apply {
                                        duration = 800
                                        playTogether(
                                                translateDownAnimation,
                                                alphaAnimation,
                                                scaleAnimator)
                                        interpolator = AccelerateInterpolator()
                                        addListener(object : Animator.AnimatorListener {

                                            override fun onAnimationRepeat(animation: Animator) {
                                            }

                                            override fun onAnimationCancel(animation: Animator) {
                                            }

                                            override fun onAnimationStart(animation: Animator) {
                                            }

                                            override fun onAnimationEnd(animation: Animator) {
                                                // isRunning here is the exit set's own; the finish
                                                // callback fires only once the set reports it has
                                                // stopped.
                                                if (!isRunning) {
                                                    timerHelper.timerListener.onTimerFinished(timerHelper)
                                                }
                                            }
                                        })
                                        start()
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                }
                            })
                            this.duration = 80
                            start()
                        }
                // Assigned after start() has already run inside apply.
                timerHelper.bounceAnimator = animator
            }
        })
        // Timeline: 50 ms delay plus 800 ms entrance, 80 ms dip, 820 ms exit, so a label lives
        // about 1750 ms before removal.
        enterSet.startDelay = 50
        enterSet.duration = 800
        enterSet.start()
        timerHelper.enterAnimator = enterSet
    }
}

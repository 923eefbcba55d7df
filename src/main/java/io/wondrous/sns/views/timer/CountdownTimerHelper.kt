/*
 * Holds one countdown label's state: its TextView, text, vertical start and end offsets, the
 * listener told when it finishes, and the animators CountdownTimerView stores while running it.
 */
package io.wondrous.sns.views.timer

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.widget.TextView

class CountdownTimerHelper(val view: TextView, val text: String, val startTranslationY: Float, val endTranslationY: Float, val timerListener: TimerListener) {
    
    companion object {
        const val INITIAL_VALUE = 0 
    }

    interface TimerListener {
        fun onTimerFinished(timerHelper: CountdownTimerHelper)
    }
    
    internal var enterAnimator: AnimatorSet? = null
    internal var exitAnimator: AnimatorSet? = null
    internal var bounceAnimator: ValueAnimator? = null
}

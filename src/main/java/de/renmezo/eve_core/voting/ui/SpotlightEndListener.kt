/*
 * When the animation it watches ends, this listener starts an endless pulse on the spotlight.
 * Alpha swings between 1 and 0.48, and scaleX swings between 1 and 0.97. Each leg lasts 2000 ms
 * and reverses, so one full cycle takes 4000 ms. Android also calls onAnimationEnd after a cancel,
 * so a cancelled animation starts the pulse too.
 */
package de.renmezo.eve_core.voting.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import de.renmezo.eve_core.ui.component.SpotlightView

internal class SpotlightEndListener(private val spotlight: SpotlightView) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        // The animators are not stored, so this class cannot stop them. Each end event starts one
        // more pair.
        ObjectAnimator.ofFloat(spotlight, "alpha", 1f, 0.48f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            interpolator = AccelerateInterpolator()
        }.start()

        ObjectAnimator.ofFloat(spotlight, "scaleX", 1f, 0.97f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            // Decelerate here and accelerate on alpha: both reverse at the same moments but follow
            // different curves within each leg.
            interpolator = DecelerateInterpolator()
        }.start()
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationStart(animator: Animator) {}
}

/*
 * Shows a view as soon as the animator it listens to starts, so a hidden view appears with its
 * animation; the other callbacks are empty.
 */
package de.renmezo.eve_core.step.box_result

import android.animation.Animator
import android.view.View

internal class BounceStartListener(private val view: View) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
        view.visibility = View.VISIBLE
    }
}

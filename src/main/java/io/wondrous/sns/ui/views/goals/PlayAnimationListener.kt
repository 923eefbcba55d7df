/*
 * Moves a GoalCompletedView's content block in step with its Lottie completion animation and
 * signals the Rx emitter when it is done. On start, the content fades in while rising from one
 * height below its resting place. On end or cancel, the content is hidden through hideContent, the
 * animation view is set to gone and the emitter completes.
 */
package io.wondrous.sns.ui.views.goals

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import io.reactivex.CompletableEmitter

class PlayAnimationListener(
    private val view: GoalCompletedView,
    private val callback: CompletableEmitter
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        with(view.contentView) {
            alpha = 0f
            // Starting one full height below rest makes the content rise into place over the long
            // animation duration.
            translationY = height.toFloat()

            visibility = View.VISIBLE

            animate()
                .setDuration(resources.getInteger(android.R.integer.config_longAnimTime).toLong())
                .alpha(1f)
                .translationY(0f)
                .start()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        GoalCompletedView.hideContent(view.contentView, view)
        view.completeAnimation.visibility = View.GONE

        // Completing on cancel as well means subscribers are released even when the animation is
        // interrupted.
        callback.onComplete()
    }

    override fun onAnimationEnd(animation: Animator) {
        GoalCompletedView.hideContent(view.contentView, view)
        view.completeAnimation.visibility = View.GONE

        callback.onComplete()
    }
}

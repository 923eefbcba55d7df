package com.meetme.util.android

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

/**
 * Animators for views.
 */
class AnimationUtils {
    companion object {
        /**
         * Fades [view] in or out over [duration] ms toward [visibility]: a view being shown is made
         * visible when the fade starts; a view being hidden gets [visibility] when the fade ends
         * (not when it is cancelled).
         */
        @JvmStatic
        fun createVisibilityAnimator(visibility: Int, view: View, duration: Long): ObjectAnimator {
            val show = visibility == View.VISIBLE
            return ObjectAnimator.ofFloat(view, View.ALPHA, if (show) 1f else 0f).apply {
                this.duration = duration
                addListener(object : AnimatorListenerAdapter() {
                    private var cancelled = false

                    override fun onAnimationStart(animation: Animator) {
                        if (show) view.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        cancelled = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (!show && !cancelled) view.visibility = visibility
                    }
                })
            }
        }
    }
}

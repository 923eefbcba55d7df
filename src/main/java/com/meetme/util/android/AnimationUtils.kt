package com.meetme.util.android

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.provider.Settings
import android.view.View
import android.view.animation.Animation

/**
 * Animators for views.
 */
class AnimationUtils {

    /** An [Animation.AnimationListener] that only needs the end. */
    abstract class AnimationEndListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationRepeat(animation: Animation) {}
    }

    companion object {
        /** False when the user turned animations off (animator duration scale 0). */
        @JvmStatic
        fun areAnimationsEnabled(context: Context): Boolean =
            Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f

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

/*
 * Detaches the given Lottie view from its parent when its animation ends, so a finished animation
 * leaves the layout.
 */
package io.wondrous.sns.consumables

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.airbnb.lottie.LottieAnimationView
import com.meetme.util.android.SurfaceViewHelper

class BoostActiveEndListener(private val view: LottieAnimationView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        SurfaceViewHelper.removeFromParent(view)
    }
}

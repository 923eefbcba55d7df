/*
 * Animation listener that sets the given view to GONE when an animation ends; start and repeat
 * events do nothing.
 */
package de.renmezo.eve_core.ui.util

import android.view.View
import android.view.animation.Animation

class AnimationEndHider(private val view: View): Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) = Unit
}

/*
 * Starts one-off view animations, and each one does nothing unless the view is attached to a
 * window. The three kinds are a circular reveal from the view's centre, a slide-up with fade-in
 * after 300 ms, and a fade-in after a delay the caller gives. The methods share no state and can
 * be called in any order.
 */
package de.renmezo.eve_core.ui.util

import android.os.Build
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat

object AnimUtils {
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun circularReveal(view:View) {
        if (ViewCompat.isAttachedToWindow(view)) {
            var cx: Int = view.getWidth() / 2
            var cy: Int = view.getHeight() / 2
            // The radius must reach the corners, so it is the hypotenuse of half-width and
            // half-height; e.g. a 200×100 view gives cx 100, cy 50 and a radius of about 111.8.
            var finalRadius =
                Math.hypot(cx.toDouble(), cy.toDouble()).toFloat()
            val anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, finalRadius)
            anim.start()
            // The reveal starts at radius 0, so making the view visible right after start shows it
            // growing from the centre.
            view.visibility = View.VISIBLE
        }
    }

    fun slideInFadeIn(view: View) {
        if (!ViewCompat.isAttachedToWindow(view)) {
            return
        }
        // The float constructor takes absolute pixels: the view moves from 25 px below its place
        // up to it.
        val slideUp = TranslateAnimation(
            0f, 0f,
            25f, 0f
        )
        slideUp.duration = 150
        slideUp.repeatMode = Animation.RESTART
        slideUp.startOffset = 300
        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        fadeIn.duration = 150
        fadeIn.fillBefore = true
        // Both parts wait 300 ms and then run 150 ms together; fillBefore keeps alpha 0 applied
        // during the wait, so the view stays hidden until then.
        fadeIn.startOffset = 300
        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(slideUp)
        animationSet.addAnimation(fadeIn)
        view.startAnimation(animationSet)
    }

    fun fadeInWithDelay(view: TextView, delay: Long) {
        if (!ViewCompat.isAttachedToWindow(view)) {
            return
        }
        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        fadeIn.duration = 150
        fadeIn.fillBefore = true
        // The caller's delay becomes the start offset in milliseconds; with fillBefore the text
        // stays at alpha 0 until the fade starts.
        fadeIn.startOffset = delay
        view.startAnimation(fadeIn)
    }
}

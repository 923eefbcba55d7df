/*
 * Fades its first child out when layout places the container's top below half the display height,
 * and fades it back to its remembered visibility once the top returns above that line. onLayout
 * finds the side and stores it in belowCenter, so a fade starts only when the side changes.
 * fadeChild swaps the running animator held in the child's view tag.
 */
package io.wondrous.sns.broadcast.contest.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.meetme.util.android.AnimationUtils
import de.renmezo.calrivex.R

class ContestContainer @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet,
    defStyle : Int = 0
) : FrameLayout(context, attrSet, defStyle) {

    /**
     * When this resource is true, onLayout skips the check entirely and the child is never faded
     * by position.
     */
    private val showIfBelowScreenCenter = resources.getBoolean(R.bool.sns_show_contest_if_below_screen_center)
    /**
     * Half the display height in pixels, e.g. 960 on a 1920-pixel-tall display.
     */
    private val screenCenterY = resources.displayMetrics.heightPixels / 2

    /**
     * Visibility restored when the container moves back above the center; captured once at
     * construction.
     */
    internal var wasVisible = visibility == View.VISIBLE
    /**
     * Null before the first check, so the first layout always triggers one fade in either
     * direction.
     */
    internal var belowCenter: Boolean? = null
    internal var animating = false

    /**
     * Animates only child 0 over 500 ms to VISIBLE or GONE; returns quietly when there are no
     * children.
     */
    internal fun fadeChild(visible: Boolean) {
        val child: View = when (childCount) {
            0 -> return
            else -> getChildAt(0)
        } ?: return

        val anim = AnimationUtils.createVisibilityAnimator(if (visible) View.VISIBLE else View.GONE, child, 500)
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                animating = false
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
                animating = true
            }
        })
        // Cancel any fade still running on the child before starting the new one.
        (child.getTag(R.id.view_tag_animator) as? Animator)?.run {
            removeAllListeners()
            cancel()
            child.setTag(R.id.view_tag_animator, null)
        }
        child.setTag(R.id.view_tag_animator, anim)
        anim.start()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (showIfBelowScreenCenter) return

        // Example: with screenCenterY 960, a top of 1000 hides the child, and a later top of 900
        // restores wasVisible.
        if (top > screenCenterY) {
            when (belowCenter) {
                true -> return
                else -> {
                    belowCenter = true
                    fadeChild(false)
                }
            }
        } else {
            when (belowCenter) {
                false -> return
                else -> {
                    belowCenter = false
                    fadeChild(wasVisible)
                }
            }
        }
    }
}

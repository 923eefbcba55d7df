/*
 * Replaces the RecyclerView edge glow with a bounce. Pulling past an edge moves the whole list by
 * a fraction of the pull. Releasing, or flinging into the edge, starts a spring that returns the
 * translation to zero. Each created edge effect keeps its own spring, cancels it when the user
 * pulls again, and reports itself finished only while no spring runs. The orientation argument
 * picks whether translationY or translationX is moved.
 */
package io.wondrous.sns.views.recyclerview

import android.graphics.Canvas
import android.widget.EdgeEffect

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView

class BounceEdgeEffectFactory(
    private val overscrollMagnitude: Float = 0.2f,
    private val flingMagnitude: Float = 0.5f,
    private val orientation: Int = RecyclerView.VERTICAL
) :
    RecyclerView.EdgeEffectFactory() {

    override fun createEdgeEffect(recyclerView: RecyclerView, direction: Int): EdgeEffect {
        return object : EdgeEffect(recyclerView.context) {

            /**
             * Null until the first release with a displacement or the first absorb; isFinished
             * treats null as finished.
             */
            private var spring: SpringAnimation? = null

            private fun createSpring(): SpringAnimation {
                val animation = SpringAnimation(
                    recyclerView, if (orientation == RecyclerView.VERTICAL) {
                        DynamicAnimation.TRANSLATION_Y
                    } else {
                        DynamicAnimation.TRANSLATION_X
                    }
                )
                val force = SpringForce()
                force.finalPosition = 0f
                force.dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
                force.stiffness = SpringForce.STIFFNESS_LOW
                animation.spring = force
                return animation
            }

            private fun translateView(deltaDistance: Float) {
                if (orientation == RecyclerView.VERTICAL) {
                    recyclerView.translationY += computeOffset(deltaDistance)
                } else {
                    recyclerView.translationX += computeOffset(deltaDistance)
                }
                // Stops any running spring so it does not pull against the user's drag.
                spring?.cancel()
            }

            private fun getDirectionSign() = if (orientation == RecyclerView.VERTICAL) {
                // At the bottom or right edge the list must move up or left, so the sign is
                // negated there.
                if (direction == DIRECTION_BOTTOM) -1 else 1
            } else {
                if (direction == DIRECTION_RIGHT) -1 else 1
            }

            private fun computeOffset(deltaDistance: Float) =
                if (orientation == RecyclerView.VERTICAL) {
                    // Example: height 1000, top edge, pull delta 0.1 and magnitude 0.2 give an
                    // offset of +20 pixels.
                    recyclerView.height * getDirectionSign() * deltaDistance * overscrollMagnitude
                } else {
                    recyclerView.width * getDirectionSign() * deltaDistance * overscrollMagnitude
                }

            override fun onPull(deltaDistance: Float) {
                super.onPull(deltaDistance)
                translateView(deltaDistance)
            }

            override fun onPull(deltaDistance: Float, displacement: Float) {
                super.onPull(deltaDistance, displacement)
                translateView(deltaDistance)
            }

            override fun isFinished() = spring?.isRunning?.not() ?: true

            override fun onRelease() {
                super.onRelease()
                val translation = if (orientation == RecyclerView.VERTICAL) {
                    recyclerView.translationY
                } else {
                    recyclerView.translationX
                }
                // Starts a spring only when the list is displaced; otherwise any earlier spring is
                // left as it was.
                if (translation != 0f) {
                    spring = createSpring().apply { start() }
                }
            }

            override fun onAbsorb(velocity: Int) {
                super.onAbsorb(velocity)
                // The fling velocity is signed and scaled like pull offsets, e.g. 2000 at the
                // bottom edge with magnitude 0.5 gives a start velocity of -1000.
                val velocityMultiplier = velocity * getDirectionSign() * flingMagnitude
                spring?.cancel()
                spring = createSpring().apply {
                    setStartVelocity(velocityMultiplier)
                    start()
                }
            }

            /**
             * Draws no glow and returns false, so the effect requests no further frames; the
             * motion comes only from the translation.
             */
            override fun draw(canvas: Canvas?) = false
        }
    }
}

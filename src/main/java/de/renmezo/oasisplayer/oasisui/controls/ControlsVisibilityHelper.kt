package de.renmezo.oasisplayer.oasisui.controls

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import de.renmezo.oasisplayer.InternalOasisApi
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator

/**
 * Helper class to show and hide the controls container. It tracks visibility and changes it
 * whenever necessary, fading the container in and out with animators.
 *
 * By calling [setVisible] one can make sure that this is only done if the container
 * isn't already in this visibility.
 */
@InternalOasisApi
class ControlsVisibilityHelper(
        internal val container: View,
        private val goneWhenHidden: Boolean = true
) {

    /**
     * Resolved through the container's context, so the container must already have a context that
     * reaches the service locator.
     */
    private val controlsViewModel = container.context.getServiceLocator().get(ControlsViewModel::class.java)
    internal val showAnimator: ObjectAnimator
    internal val hideAnimator: ObjectAnimator
    internal var visible: Boolean

    init {
        // Starts as true only until applyState() at the end of init sets both this flag and the
        // container from the current state.
        this.visible = true
        // Fixed 0f start value: starting a fade-in always jumps alpha to 0 first, even if a
        // fade-out was midway.
        this.showAnimator = ObjectAnimator.ofFloat(container, View.ALPHA, 0f, 1f).apply {
            duration = 300
            // Only with goneWhenHidden is visibility touched. Otherwise the container stays
            // VISIBLE and alpha alone hides it.
            if (this@ControlsVisibilityHelper.goneWhenHidden) {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        container.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        }
        this.hideAnimator = ObjectAnimator.ofFloat(container, View.ALPHA, 1f, 0f).apply {
            duration = 300
            if (this@ControlsVisibilityHelper.goneWhenHidden) {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    // Android also calls onAnimationEnd after cancelling a running animation, so
                    // cancelling a fade-out sets GONE too.
                    override fun onAnimationEnd(animation: Animator) {
                        container.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        }

        // run the initial state
        applyState()
    }

    /**
     * Applies the current UI state based on the [ControlsViewModel.stateFlow]
     * without animation
     */
    fun applyState() {
        val state = controlsViewModel.stateFlow.value
        if (state.isVisible) {
            visible = true
            showAnimator.cancel()
            hideAnimator.cancel()
            // Must come after the cancels above, because a cancelled fade-out would otherwise set
            // GONE again.
            container.visibility = View.VISIBLE
            container.alpha = 1f
        } else {
            hide()
        }
    }

    /**
     * Hides the container without animation
     */
    fun hide() {
        visible = false
        showAnimator.cancel()
        hideAnimator.cancel()

        if (goneWhenHidden) {
            container.visibility = View.GONE
        }
        container.alpha = 0f
    }

    /**
     * Changes the visibility of the container with animation
     */
    fun setVisible(newVisible: Boolean) {
        // Repeated calls with the same value return early, so a running fade is not restarted.
        if (visible == newVisible) {
            return
        }

        visible = newVisible

        if (newVisible) {
            hideAnimator.cancel()
            showAnimator.start()
        } else {
            showAnimator.cancel()
            hideAnimator.start()
        }
    }

}

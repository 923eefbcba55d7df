package io.wondrous.sns.ui.views.lottie

import android.view.ViewGroup

/**
 * Fades [container] in once the video it loaded is attached. [cancel] stops the fade (the view is
 * reset for another guest) and [resume] ends it at once (the view goes away); both leave the
 * container fully shown.
 */
class LoadingAnimation(private val container: ViewGroup) {

    private val animator = container.apply { alpha = 0f }.animate()
        .alpha(1f)
        .setDuration(container.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
        .also { it.start() }

    fun cancel() {
        animator.cancel()
        container.alpha = 1f
    }

    fun resume() = cancel()
}

package io.wondrous.sns.ui.views.lottie

import android.view.ViewGroup

/**
 * Plays animations over a box (a contestant's video frame): each in a view of its own laid over the
 * box and removed when it ends, fails or is cleared; its callbacks hear of each.
 */
class BoxAnimationsManager(private val box: ViewGroup) {

    private val playing = mutableMapOf<SnsAnimationView, AnimationMediaCallbacks?>()

    fun playAnimation(media: AnimationMedia, callbacks: AnimationMediaCallbacks?) {
        val view = SnsAnimationView(box.context)
        view.callback = object : AnimationMarkerCallback {
            override fun onAnimationStarted(view: SnsAnimationView, media: AnimationMedia) {
                callbacks?.onMediaStarted(media)
            }

            override fun onAnimationCanceled(view: SnsAnimationView, media: AnimationMedia) = Unit

            override fun onAnimationEnded(view: SnsAnimationView, media: AnimationMedia) {
                remove(view)
                callbacks?.onMediaFinished(media)
            }

            override fun onFailedToLoad(view: SnsAnimationView, media: AnimationMedia, error: Throwable) {
                remove(view)
                callbacks?.onMediaError(media, error)
            }
        }
        playing[view] = callbacks
        box.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.loadMedia(media)
    }

    /** Stops and removes every animation playing over the box. */
    fun clearAnimations() {
        playing.keys.toList().forEach { view ->
            val callbacks = playing[view]
            view.cancelAnimation()
            remove(view)
            callbacks?.onMediaCleared()
        }
    }

    private fun remove(view: SnsAnimationView) {
        playing.remove(view)
        box.removeView(view)
    }
}

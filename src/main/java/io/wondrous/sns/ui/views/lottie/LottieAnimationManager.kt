package io.wondrous.sns.ui.views.lottie

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.model.Marker
import java.util.PriorityQueue

/**
 * Plays Lottie animations over the whole of [activity], in an [SnsAnimationView] added on top of
 * its window at the first play: the waiting media of the highest priority next, once the one
 * playing ended, was canceled or failed to load.
 */
class LottieAnimationManager(private val activity: Activity) : AnimationsManager {

    private val waiting = PriorityQueue<AnimationPlayRequest>()
    private var playing: AnimationPlayRequest? = null

    private val view by lazy {
        SnsAnimationView(activity).also {
            it.callback = Callback()
            (activity.window.decorView as ViewGroup).addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun play(media: AnimationMedia, callbacks: AnimationMediaCallbacks?) {
        waiting.add(AnimationPlayRequest(media, callbacks))
        if (playing == null) playNext()
    }

    private fun playNext() {
        val next = waiting.poll()
        playing = next
        if (next == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.loadMedia(next.media)
    }

    /** Hands the view's news of the playing media to its callbacks. */
    private inner class Callback : MarkerDispatcher.Forwarder(), AnimationMarkerCallback {

        init {
            callbacks = object : MarkerCallback {
                override fun onMarkerStart(media: AnimationMedia, marker: Marker) {
                    playing?.takeIf { it.media === media }?.callbacks?.onAnimationMarker(media, marker)
                }

                override fun onMarkerEnd() = Unit
            }
        }

        override fun onAnimationStarted(view: SnsAnimationView, media: AnimationMedia) {
            playing?.callbacks?.onAnimationStart(media)
        }

        override fun onAnimationCanceled(view: SnsAnimationView, media: AnimationMedia) {
            playing?.callbacks?.onAnimationCancel(media)
            playNext()
        }

        override fun onAnimationEnded(view: SnsAnimationView, media: AnimationMedia) = playNext()

        override fun onFailedToLoad(view: SnsAnimationView, media: AnimationMedia, error: Throwable) {
            playing?.callbacks?.onAnimationError(media)
            playNext()
        }
    }
}

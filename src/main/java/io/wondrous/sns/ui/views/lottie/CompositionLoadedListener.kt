package io.wondrous.sns.ui.views.lottie

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener

/**
 * Plays a loaded composition, unless the view has moved on to other media meanwhile. When the
 * view's callback forwards markers, an [AnimationMarkerCallbackAdapter] follows the frames.
 */
internal class CompositionLoadedListener(
    private val view: SnsAnimationView,
    private val media: AnimationMedia
) : LottieListener<LottieComposition> {

    override fun onResult(composition: LottieComposition) {
        if (view.media !== media) return
        view.setComposition(composition)
        val forwarder = view.callback as? MarkerDispatcher.Forwarder
        if (forwarder != null && composition.markers.isNotEmpty()) {
            view.markerCallbackAdapter = AnimationMarkerCallbackAdapter(view, media, forwarder, composition.markers)
                .also { view.addAnimatorUpdateListener(it) }
        }
        view.playAnimation()
    }
}

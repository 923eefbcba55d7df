package io.wondrous.sns.ui.views.lottie

import com.airbnb.lottie.model.Marker

/** Told when playback reaches the start and the end of a marker (a named frame range). */
interface MarkerCallback {
    fun onMarkerStart(media: AnimationMedia, marker: Marker)
    fun onMarkerEnd()
}

object MarkerDispatcher {
    /** Hands markers on to [callbacks], which may change or be cleared while an animation plays. */
    open class Forwarder(@JvmField var callbacks: MarkerCallback? = null) : MarkerCallback {
        override fun onMarkerStart(media: AnimationMedia, marker: Marker) {
            callbacks?.onMarkerStart(media, marker)
        }

        override fun onMarkerEnd() {
            callbacks?.onMarkerEnd()
        }
    }
}

internal enum class MarkerBoundary {
    START,
    END
}

/** Orders marker boundaries by frame, so the next one due comes first. */
internal class AnimationFrameMarkerComparator : Comparator<AnimationFrameMarker> {
    override fun compare(a: AnimationFrameMarker, b: AnimationFrameMarker) = a.frame.compareTo(b.frame)
}

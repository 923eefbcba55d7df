/*
 * Reports Lottie marker boundaries to a callback as an animation advances frame by frame. The
 * constructor turns each marker into a start entry and, when its duration is positive, an end
 * entry, and queues them using AnimationFrameMarkerComparator. The first polled entry becomes
 * current. On each update, once the view's frame reaches the current entry's frame, the adapter
 * dispatches a start or end event through the Forwarder's callbacks and moves to the next entry.
 * When the queue runs out, it removes itself as an update listener.
 */
package io.wondrous.sns.ui.views.lottie

import android.animation.ValueAnimator
import android.annotation.SuppressLint

import java.util.PriorityQueue

import com.airbnb.lottie.model.Marker

class AnimationMarkerCallbackAdapter(
    private val view: SnsAnimationView,
    private val media: AnimationMedia,
    private val callback: MarkerCallback,
    markers: List<Marker>
) : ValueAnimator.AnimatorUpdateListener {

    private val pendingMarkers: PriorityQueue<AnimationFrameMarker>
    private var currentMarker: AnimationFrameMarker?

    init {
        // 11 is only the initial capacity, and the queue grows as entries are added.
        pendingMarkers = PriorityQueue(11, AnimationFrameMarkerComparator())
        for (marker in markers) {
            pendingMarkers.add(
                AnimationFrameMarker(
                    marker,
                    marker.startFrame,
                    MarkerBoundary.START
                )
            )
            // Markers with a duration also report their end frame
            val duration = marker.durationFrames
            // For example, a marker starting at frame 10 with a duration of 20 adds an end entry
            // at frame 30, while a zero duration adds only the start entry.
            if (duration > 0f) {
                pendingMarkers.add(
                    AnimationFrameMarker(
                        marker,
                        marker.startFrame + duration,
                        MarkerBoundary.END
                    )
                )
            }
        }

        // With an empty marker list this is null, and every update returns at once.
        currentMarker = pendingMarkers.poll()
    }

    @SuppressLint("RestrictedApi")
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val marker = currentMarker ?: return
        // At most one entry fires per update, so if the frame jumps past several entries they fire
        // on the following updates.
        if (view.frame >= marker.frame) {
            when (marker.boundary) {
                // The callback must be a MarkerDispatcher.Forwarder or this cast throws, and if
                // its callbacks are null the entry is still consumed.
                MarkerBoundary.START ->
                    (callback as MarkerDispatcher.Forwarder).callbacks?.onMarkerStart(media, marker.marker)
                MarkerBoundary.END ->
                    (callback as MarkerDispatcher.Forwarder).callbacks?.onMarkerEnd()
            }
            currentMarker = pendingMarkers.poll()
            // No markers left, stop listening to frame updates
            if (currentMarker == null) {
                view.removeUpdateListener(this)
            }
        }
    }
}

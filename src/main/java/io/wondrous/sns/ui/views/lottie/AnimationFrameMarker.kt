package io.wondrous.sns.ui.views.lottie

import markers.TimelineMarker

/**
 * One boundary of a timeline marker, due once playback reaches frame.
 */
internal data class AnimationFrameMarker(
    val marker: TimelineMarker,
    val frame: Float,
    val boundary: MarkerBoundary
)

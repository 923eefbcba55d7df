package io.wondrous.sns.data.model

/**
 * A broadcast as the details screen shows it: the video, its streamer and whether the viewer
 * has seen it before.
 */
data class VideoDetailsData(
    val video: SnsVideo,
    val streamer: SnsUserDetails?,
    val viewed: Boolean
)

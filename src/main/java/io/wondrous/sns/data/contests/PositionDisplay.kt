package io.wondrous.sns.data.contests

/**
 * How a stream shows its contest position: as a pill or as an overlay on the preview.
 */
enum class PositionDisplay {
    PILL,
    OVERLAY
}

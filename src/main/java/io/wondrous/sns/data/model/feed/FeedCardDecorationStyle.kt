package io.wondrous.sns.data.model.feed

/**
 * How a live feed card shows its flags: as pills on the card or as a frame around it.
 */
enum class FeedCardDecorationStyle {
    PILL,
    FRAME
}

package io.wondrous.sns.data.model.gifts

/**
 * The screen a gift menu belongs to; each source keeps its own gift list.
 */
enum class GiftSource {
    VIDEO,
    BATTLES,
    VIDEO_CHAT
}

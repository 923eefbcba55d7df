/*
 * Message kinds with their wire strings; UNSUPPORTED is the deserializer's fallback for strings
 * that match no other constant.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

enum class TmgSharedMessageType(val type: String) {
    TEXT("text"),
    GIFT("gift"),
    PHOTO("image"),
    IMAGE_LIKE("image_like"),
    TOP_PICK("top_picks_like"),
    STICKER("sticker"),
    UNSUPPORTED("unsupported");

    companion object
}

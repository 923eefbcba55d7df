/*
 * Four chat message kinds; the empty companion object allows companion extension functions.
 */
package io.wondrous.sns.data.model.sharedchat

enum class SharedChatMessageType {
    TEXT,
    GIFT,
    PHOTO,
    UNKNOWN;

    companion object {}
}

package io.wondrous.sns.data.model

/**
 * How a chat message is highlighted; NONE shows it plain.
 */
enum class ChatHighlightType {
    NONE
}

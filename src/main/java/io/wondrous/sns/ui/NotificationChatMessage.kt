package io.wondrous.sns.ui

import io.wondrous.sns.data.model.broadcast.chat.ChatMessage

/**
 * A gift notification, shown in the animating gift messages with [text] only.
 */
class NotificationChatMessage(override val text: String) : ChatMessage

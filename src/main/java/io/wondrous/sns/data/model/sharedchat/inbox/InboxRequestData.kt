package io.wondrous.sns.data.model.sharedchat.inbox

/**
 * @param [isRequest] whether the conversation is a request or not
 * @param [messageCount] the message count for this conversation
 */
data class InboxRequestData(
    val isRequest: Boolean = false,
    val messageCount: Int = 0
)

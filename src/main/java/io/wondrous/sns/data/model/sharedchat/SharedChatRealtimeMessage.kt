/*
 * Carries one shared chat message, its sender's profile and the conversation details as a realtime
 * message on the inbox channel.
 */
package io.wondrous.sns.data.model.sharedchat

import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class SharedChatRealtimeMessage(
    val conversationId: String,
    val conversationName: String?,
    val message: SharedChatMessage,
    val senderProfile: Profile,
    val isRequest: Boolean
) : RealtimeMessage {

    /**
     * These three values are declared in the class body rather than the constructor, so data-class
     * equality and copy leave them out.
     */
    override val type: MessageType = MessageType.SHARED_CHAT_UPDATE
    override val channelName: String = "inbox"
    override val unsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
}

/*
 * Gson model of one shared-chat conversation, with its last message, read and reply markers,
 * counters and participant profiles; the last message timestamp is in seconds.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgProfile

data class TmgApiSharedChatConversation(
    @SerializedName("conversationId") val conversationId: String,
    @SerializedName("conversationName") val conversationName: String?,
    @SerializedName("lastReadMessageId") val lastReadMessageId: String?,
    @SerializedName("lastReplyId") val lastReplyId: String?,
    @SerializedName("lastMessage") val lastMessage: TmgSharedChatMessage,
    @SerializedName("lastMessageTimestamp") val lastMessageTSInSeconds: Long,
    @SerializedName("topPick") val topPick: Long,
    @SerializedName("matched") val matched: Long,
    @SerializedName("participants") val participants: List<TmgProfile>,
    @SerializedName("messageCount") val messageCount: Int?
) {

    /**
     * Construction throws IllegalArgumentException when participants is empty, so every instance
     * built through this constructor has at least one profile.
     */
    init {
        require(participants.isNotEmpty())
    }
}

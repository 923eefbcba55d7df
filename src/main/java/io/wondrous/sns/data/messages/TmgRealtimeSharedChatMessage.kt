/*
 * Gson-mapped shared chat update carrying a conversation id, the chat message and inbox data, all
 * non-null.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.sharedchat.model.TmgSharedChatMessage
import io.wondrous.sns.data.inbox.realtime.TmgSharedChatRealtimeData
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * The JSON keys "chat" and "inbox" map to the properties message and sharedChatData.
 */
data class TmgRealtimeSharedChatMessage(
    @SerializedName("conversationId")
    val conversationId: String,

    @SerializedName("chat")
    val message: TmgSharedChatMessage,

    @SerializedName("inbox")
    val sharedChatData: TmgSharedChatRealtimeData
) : TmgGenericRealTimeMessage {

    /**
     * These three values are constants, not constructor parameters, so each instance reports
     * "inbox", SHARED_CHAT_UPDATE and IGNORE.
     */
    override val channelName: String = "inbox"

    override val type: MessageType = MessageType.SHARED_CHAT_UPDATE

    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
}

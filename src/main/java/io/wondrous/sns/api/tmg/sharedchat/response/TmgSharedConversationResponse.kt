package io.wondrous.sns.api.tmg.sharedchat.response

import ge.b_2
import io.wondrous.sns.api.tmg.sharedchat.model.TmgApiSharedChatConversation

/**
 * Only limit has a default (0); nextCursor is nullable and the others are required.
 */
data class TmgSharedConversationResponse(
    @b_2("limit") val limit: Int = 0,
    @b_2("total") val total: Int,
    @b_2("nextCursor") val nextCursor: String?,
    @b_2("items") val items: List<TmgApiSharedChatConversation>
)

package io.wondrous.sns.data.inbox.realtime

import ge.b_2

import io.wondrous.sns.api.tmg.profile.model.TmgProfile

/**
 * Property names differ from the b_2 strings, e.g. isNewRequest carries "chatRequest". Equality
 * and copy include the private fields.
 */
data class TmgSharedChatRealtimeData(
    @b_2("chatRequest") val isNewRequest: Boolean,
    @b_2("profile") val profile: TmgProfile,
    @b_2("conversationName") private val conversationName: String?,
    @b_2("topPick") private val topPick: Long?,
    @b_2("matched") private val matched: Long?
) {
    // Falls back to the profile's name when no conversation name was sent
    val displayConversationName
        get() = conversationName ?: profile.firstName
}

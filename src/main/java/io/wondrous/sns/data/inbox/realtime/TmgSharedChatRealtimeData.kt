package io.wondrous.sns.data.inbox.realtime

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.api.tmg.profile.model.TmgProfile

/**
 * Property names differ from the serialized strings, e.g. isNewRequest carries "chatRequest". Equality
 * and copy include the private fields.
 */
data class TmgSharedChatRealtimeData(
    @SerializedName("chatRequest") val isNewRequest: Boolean,
    @SerializedName("profile") val profile: TmgProfile,
    @SerializedName("conversationName") private val conversationName: String?,
    @SerializedName("topPick") private val topPick: Long?,
    @SerializedName("matched") private val matched: Long?
) {
    // Falls back to the profile's name when no conversation name was sent
    val displayConversationName
        get() = conversationName ?: profile.firstName
}

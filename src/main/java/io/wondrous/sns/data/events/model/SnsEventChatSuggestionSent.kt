/*
 * Gson-serialized body for sending a chat suggestion, carrying the display event's five quickpill
 * fields plus the thread id.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

/**
 * Uses the same schema as SnsEventChatSuggestionDisplay; the added quickpill_thread_id key is what
 * sets this payload apart.
 */
class SnsEventChatSuggestionSent(
    @SerializedName("quickpill_stat_type") private val statType: String,
    @SerializedName("quickpill_type") private val type: String,
    @SerializedName("quickpill_context") private val context: String,
    @SerializedName("quickpill_id") private val id: String,
    @SerializedName("quickpill_impression_id") private val impressionId: String,
    @SerializedName("quickpill_thread_id") private val threadId: String
) : TmgEventBody(schema) {

    companion object {
        @Deprecated("")
        val schema = TmgEventSchema(CHAT_SUGGESTIONS, 1)
    }

    /**
     * A display event whose shared fields are identical is never equal to this one, because the
     * type check fails first.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnsEventChatSuggestionSent) return false

        if (statType != other.statType) return false
        if (type != other.type) return false
        if (context != other.context) return false
        if (id != other.id) return false
        if (impressionId != other.impressionId) return false
        if (threadId != other.threadId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = statType.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + context.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + impressionId.hashCode()
        // threadId is folded in last, so two sends that differ only in thread usually hash
        // differently.
        result = 31 * result + threadId.hashCode()
        return result
    }

    /**
     * toString uses the property names, not the JSON keys.
     */
    override fun toString(): String {
        return "SnsEventChatSuggestionSent(" +
            "statType=$statType, " +
            "type=$type, " +
            "context=$context, " +
            "id=$id, " +
            "impressionId=$impressionId, " +
            "threadId=$threadId)"
    }
}

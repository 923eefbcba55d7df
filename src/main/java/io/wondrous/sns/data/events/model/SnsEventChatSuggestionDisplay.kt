/*
 * Gson-serialized body for showing a chat suggestion, with value equality over its five quickpill
 * fields.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

/**
 * Shares schema name and version with SnsEventChatSuggestionSent, so the two bodies differ only in
 * their fields; this one has no quickpill_thread_id.
 */
class SnsEventChatSuggestionDisplay(
    @SerializedName("quickpill_stat_type") private val statType: String,
    @SerializedName("quickpill_type") private val type: String,
    @SerializedName("quickpill_context") private val context: String,
    @SerializedName("quickpill_id") private val id: String,
    @SerializedName("quickpill_impression_id") private val impressionId: String
    ) : TmgEventBody(schema) {

    companion object {
        @Deprecated("")
        val schema = TmgEventSchema(CHAT_SUGGESTIONS, 1)
    }

    /**
     * Every field is a non-null String, so plain != comparisons need no null handling.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnsEventChatSuggestionDisplay) return false

        if (statType != other.statType) return false
        if (type != other.type) return false
        if (context != other.context) return false
        if (id != other.id) return false
        if (impressionId != other.impressionId) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in declaration order with multiplier 31; reordering them changes hash
        // values but not equality.
        var result = statType.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + context.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + impressionId.hashCode()
        return result
    }

    override fun toString(): String {
        return "SnsEventChatSuggestionDisplay(" +
            "statType=$statType, " +
            "type=$type, " +
            "context=$context, " +
            "id=$id, " +
            "impressionId=$impressionId)"
    }
}

/*
 * Gson-serialized body for the impression event schema, with equality, hashing and text built from
 * every field and from the impressions array's contents.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

/**
 * The correlation fields may be null, and a null one equals only another null.
 */
class SnsBroadcastImpressionsEvent(
    @SerializedName("context") private val context: String,
    @SerializedName("impressions") private val impressions: Array<String>,
    @SerializedName("correlationId") private val correlationId: String?,
    @SerializedName("correlationSource") private val correlationSource: String?
) : TmgEventBody(schema) {

    companion object {

        @Deprecated(message = "")
        val schema = TmgEventSchema("s_tmg_ml_impression", 1)
    }

    /**
     * Kotlin arrays compare by identity, so impressions is checked with contentEquals; two events
     * holding equal strings in equal order are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnsBroadcastImpressionsEvent) return false

        if (context != other.context) return false
        if (!impressions.contentEquals(other.impressions)) return false
        if (correlationId != other.correlationId) return false
        if (correlationSource != other.correlationSource) return false

        return true
    }

    override fun hashCode(): Int {
        var result = context.hashCode()
        // contentHashCode keeps the hash consistent with the content-based equals above.
        result = 31 * result + impressions.contentHashCode()
        result = 31 * result + (correlationId?.hashCode() ?: 0)
        result = 31 * result + (correlationSource?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString prints the array's elements rather than its identity.
        return "SnsBroadcastImpressionsEvent(" +
            "context=$context, " +
            "impressions=${impressions.contentToString()}, " +
            "correlationId=$correlationId, " +
            "correlationSource=$correlationSource)"
    }
}

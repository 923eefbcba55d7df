/*
 * Gson-serialized body recording the end of a broadcast pause, with value equality over all three
 * fields.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the JSON keys: durationInMs is sent as duration and timedOut as
 * forcefully.
 */
class SnsBroadcastPauseEndEvent(
    @SerializedName("broadcast_id") private val broadcastId: String,
    @SerializedName("duration") private val durationInMs: Int,
    @SerializedName("forcefully") private val timedOut: Boolean
) : TmgEventBody(schema) {

    companion object {
        @Deprecated("")
        val schema = TmgEventSchema("s_tmg_mobile_broadcast_pause_end", 1)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnsBroadcastPauseEndEvent) return false

        if (broadcastId != other.broadcastId) return false
        if (durationInMs != other.durationInMs) return false
        if (timedOut != other.timedOut) return false

        return true
    }

    override fun hashCode(): Int {
        var result = broadcastId.hashCode()
        // durationInMs is added as is; Int overflow wraps around, which a hash value can absorb.
        result = 31 * result + durationInMs
        // The Boolean enters the hash as 1 or 0, so hashCode stays consistent with equals.
        result = 31 * result + (if (timedOut) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SnsBroadcastPauseEndEvent(" +
            "broadcastId=$broadcastId, " +
            "durationInMs=$durationInMs, " +
            "timedOut=$timedOut" +
            ")"
    }
}

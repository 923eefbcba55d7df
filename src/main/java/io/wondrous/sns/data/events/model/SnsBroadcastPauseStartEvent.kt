/*
 * Gson-serialized body recording the start of a broadcast pause, identified by its broadcast id
 * alone.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

class SnsBroadcastPauseStartEvent(
    @SerializedName("broadcast_id") private val broadcastId: String
) : TmgEventBody(schema) {

    companion object {
        @Deprecated("")
        val schema = TmgEventSchema("s_tmg_mobile_broadcast_pause_start", 1)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnsBroadcastPauseStartEvent) return false

        if (broadcastId != other.broadcastId) return false

        return true
    }

    /**
     * broadcastId is the only compared field, so its hash alone keeps hashCode consistent with
     * equals.
     */
    override fun hashCode(): Int {
        return broadcastId.hashCode()
    }

    override fun toString(): String {
        return "SnsBroadcastPauseStartEvent(" +
            "broadcastId=$broadcastId)"
    }
}

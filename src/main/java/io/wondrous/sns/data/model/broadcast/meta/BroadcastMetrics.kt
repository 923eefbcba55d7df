/*
 * Holds per-broadcast counters and level points, tied to one broadcast ID. The counters and points
 * are held through the Delegates helpers.
 */
package io.wondrous.sns.data.model.broadcast.meta

import com.meetme.util.kt.Delegates

class BroadcastMetrics(val broadcastId: String) {
    var diamondsCount by Delegates.incremental(0L)
    var followerCount by Delegates.incremental(0)
    var likesCount by Delegates.incremental(0)
    var viewersCount by Delegates.incremental(0)

    var levelPointsAtStart: Long? by Delegates.once(null)
    var levelPoints: Long? by Delegates.incremental(null)

    /**
     * Equality looks only at broadcastId, so two instances with different counts are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BroadcastMetrics) return false

        if (broadcastId != other.broadcastId) return false

        return true
    }

    /**
     * Hashes only broadcastId, to match equals.
     */
    override fun hashCode(): Int {
        return broadcastId.hashCode()
    }

    override fun toString(): String {
        return "BroadcastMetrics(broadcastId=$broadcastId)"
    }
}

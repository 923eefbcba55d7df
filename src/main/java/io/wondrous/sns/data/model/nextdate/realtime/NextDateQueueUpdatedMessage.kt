/*
 * Carries a game id and queue count as a realtime message on the shared next-date channel, with
 * unsupported-feature handling fixed to IGNORE; equality and hashing compare both fields.
 */
package io.wondrous.sns.data.model.nextdate.realtime

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class NextDateQueueUpdatedMessage(
    val gameId: String,
    val queueCount: Int
) : NextDateRealtimeMessage {

    override val unsupportedFeatureAction = UnsupportedFeatureAction.IGNORE

    override val type = MessageType.NEXT_DATE_QUEUE_UPDATED

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextDateQueueUpdatedMessage) return false
        if (gameId != other.gameId) return false
        if (queueCount != other.queueCount) return false
        return true
    }

    override fun hashCode(): Int {
        var result = gameId.hashCode()
        // Mixes the id hash with the count, e.g. an id hash of 10 and a count of 3 give 31*10+3 =
        // 313.
        result = 31 * result + queueCount
        return result
    }

    override fun toString(): String {
        return "NextDateQueueUpdatedMessage(gameId=$gameId, queueCount=$queueCount)"
    }

}

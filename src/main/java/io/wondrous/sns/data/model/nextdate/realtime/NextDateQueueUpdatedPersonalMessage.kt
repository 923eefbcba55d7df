/*
 * Tells one user their position in the next-date queue along with skip-line data, sent on the
 * next-date channel and ignored where the feature is unsupported. Equality and hashing use both
 * fields, so skipLine must supply its own equals and hashCode for two messages to match.
 */
package io.wondrous.sns.data.model.nextdate.realtime

import io.wondrous.sns.data.model.nextdate.SnsSkipLine
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class NextDateQueueUpdatedPersonalMessage(
    val numberInQueue: Int,
    val skipLine: SnsSkipLine
) : NextDateRealtimeMessage {

    override val unsupportedFeatureAction = UnsupportedFeatureAction.IGNORE

    override val type = MessageType.NEXT_DATE_QUEUE_UPDATE_PERSONAL

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextDateQueueUpdatedPersonalMessage) return false
        if (numberInQueue != other.numberInQueue) return false
        if (skipLine != other.skipLine) return false
        return true
    }

    override fun hashCode(): Int {
        var result = numberInQueue
        // Position 2 with a skip-line hash of 5 gives 31*2+5 = 67.
        result = 31 * result + skipLine.hashCode()
        return result
    }

    override fun toString(): String {
        return "NextDateQueueUpdatedPersonalMessage(numberInQueue=$numberInQueue, skipLine=$skipLine)"
    }
}

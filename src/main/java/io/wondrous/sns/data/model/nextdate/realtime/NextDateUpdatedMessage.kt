/*
 * Signals that a next-date game changed, wrapping only its game data and ignoring the message
 * where the feature is unsupported. Equality and the hash defer entirely to the game data, so two
 * updates that carry equal data compare equal.
 */
package io.wondrous.sns.data.model.nextdate.realtime

import io.wondrous.sns.data.model.nextdate.SnsNextDateGameData
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class NextDateUpdatedMessage(
    val nextDateGameData: SnsNextDateGameData
) : NextDateRealtimeMessage {

    override val unsupportedFeatureAction = UnsupportedFeatureAction.IGNORE

    override val type = MessageType.NEXT_DATE_GAME_UPDATED

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextDateUpdatedMessage) return false
        if (nextDateGameData != other.nextDateGameData) return false
        return true
    }

    override fun hashCode(): Int {
        return nextDateGameData.hashCode()
    }

    override fun toString(): String {
        return "NextDateUpdatedMessage(nextDateGameData=$nextDateGameData)"
    }
}

/*
 * Announces a started next-date game, carrying its game data, an optional date-night status and an
 * action for clients that lack the feature. Unlike the sibling messages, which fix IGNORE, the
 * unsupported action here is whatever the caller passed in, read back through a getter. Equality
 * and hashing cover all three fields.
 */
package io.wondrous.sns.data.model.nextdate.realtime

import io.wondrous.sns.data.model.nextdate.SnsDateNightEventStatus
import io.wondrous.sns.data.model.nextdate.SnsNextDateGameData
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class NextDateStartedMessage(
    val nextDateGameData: SnsNextDateGameData,
    val dateNightData: SnsDateNightEventStatus?,
    val incompatibleAction: UnsupportedFeatureAction
) : NextDateRealtimeMessage {

    override val unsupportedFeatureAction: UnsupportedFeatureAction
        get() = incompatibleAction

    override val type = MessageType.NEXT_DATE_GAME_STARTED

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextDateStartedMessage) return false
        if (nextDateGameData != other.nextDateGameData) return false
        if (dateNightData != other.dateNightData) return false
        if (incompatibleAction != other.incompatibleAction) return false
        return true
    }

    override fun hashCode(): Int {
        var result = nextDateGameData.hashCode()
        // A null date-night status contributes 0, so a message without it still hashes the same
        // way each time and equals another message whose status is also null.
        result = 31 * result + (dateNightData?.hashCode() ?: 0)
        result = 31 * result + incompatibleAction.hashCode()
        return result
    }

    override fun toString(): String {
        return "NextDateStartedMessage(nextDateGameData=$nextDateGameData, dateNightData=$dateNightData, " +
            "incompatibleAction=$incompatibleAction)"
    }

}

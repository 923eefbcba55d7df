/*
 * Realtime love-meter update for a next-date game, with the rating, an optional participant id and
 * the percentage one vote is worth.
 */
package io.wondrous.sns.data.model.nextdate.realtime

import androidx.annotation.FloatRange
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextDateLoveMeterUpdatedMessage(
    val gameId: String,
    val participantId: String?,
    @FloatRange val loveOmeterRating: Float,
    val oneVoteInPercents: Float
) : NextDateRealtimeMessage {

    override val type = MessageType.NEXT_DATE_LOVE_METER_UPDATED

    override val channelName get() = "nextDate"

    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
}

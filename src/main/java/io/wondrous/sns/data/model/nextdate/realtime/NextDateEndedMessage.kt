/*
 * Realtime message signalling that the next-date game with the given id has ended, and it carries
 * only that id.
 */
package io.wondrous.sns.data.model.nextdate.realtime

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextDateEndedMessage(
    val gameId: String
) : NextDateRealtimeMessage {

    override val type = MessageType.NEXT_DATE_GAME_ENDED

    override val channelName get() = "nextDate"

    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
}

/*
 * Realtime message that starts a user's turn as contestant in a next-date game, carrying the game
 * id and the contestant data.
 */
package io.wondrous.sns.data.model.nextdate.realtime

import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantData
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextDateContestantStartMessage(
    val gameId: String,
    val data: SnsNextDateContestantData
) : NextDateRealtimeMessage {

    override val type = MessageType.NEXT_DATE_START_AS_CONTESTANT

    override val channelName get() = "nextDate"

    /**
     * Returns IGNORE for every instance, and no field affects it.
     */
    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
}

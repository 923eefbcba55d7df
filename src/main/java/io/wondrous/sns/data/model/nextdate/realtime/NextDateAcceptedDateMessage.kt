/*
 * Realtime match message for a next-date game, with the matched user id, the images and a
 * date-night-unlocked flag that defaults to false.
 */
package io.wondrous.sns.data.model.nextdate.realtime

import io.wondrous.sns.data.model.SnsNextDateAcceptedDateUsers
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextDateAcceptedDateMessage(
    val gameId: String,
    val matchedUserId: String,
    val images: SnsNextDateAcceptedDateUsers,
    val dateNightUnlocked: Boolean = false
) : NextDateRealtimeMessage {

    /**
     * Declared in the body, so the data-class equals, hashCode and copy ignore it.
     */
    override val type = MessageType.NEXT_DATE_MATCH

    override val channelName get() = "nextDate"

    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
}

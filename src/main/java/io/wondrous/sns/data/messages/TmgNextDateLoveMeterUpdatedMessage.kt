/*
 * Describes a realtime love meter update. It gives the current rating and the percentage that one
 * vote contributes, and the participant id may be null.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType
import com.google.gson.annotations.SerializedName



data class TmgNextDateLoveMeterUpdatedMessage(
    @SerializedName("participantId") val participantId: String?,
    @SerializedName("loveOmeterRating") val loveOmeterRating: Float,
    @SerializedName("oneVoteInPercents") val oneVoteInPercents: Float,
) : TmgNextDateRealtimeMessage() {
    override val type: MessageType get() = MessageType.NEXT_DATE_LOVE_METER_UPDATED
}

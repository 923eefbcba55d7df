/*
 * Describes a realtime event in which a date match is accepted. It carries the matched user's id,
 * an images payload and date-night broadcast details, which may be null.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.api.tmg.nextdate.response.TmgDateNightBroadcastResponse

import com.google.gson.annotations.SerializedName



data class TmgNextDateAcceptedDateMessage(
    @SerializedName("matchedUserId") val matchedUserId: String,
    @SerializedName("images") val images: TmgDateUsersImages,
    @SerializedName("dateNight") val dateNight: TmgDateNightBroadcastResponse?
) : TmgNextDateRealtimeMessage() {
    /**
     * The getter has no backing field, so the tag is constant and never comes from JSON.
     */
    override val type: MessageType get() = MessageType.NEXT_DATE_MATCH
}

/*
 * Describes a queue update addressed to one user. It gives their position in line, plus
 * skip-the-line details that may be null.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.api.tmg.nextdate.response.TmgSkipLine

import com.google.gson.annotations.SerializedName



data class TmgNextDateQueueUpdatePersonalMessage(
    @SerializedName("numberInQueue") val numberInQueue: Int,
    @SerializedName("skipLine") val skipLine: TmgSkipLine?,
) : TmgNextDateRealtimeMessage() {
    override val type: MessageType get() = MessageType.NEXT_DATE_QUEUE_UPDATE_PERSONAL
}

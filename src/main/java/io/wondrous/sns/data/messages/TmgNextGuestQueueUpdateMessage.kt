/*
 * Next-guest message that reports queueCount, an integer read from the JSON key of the same name,
 * typed NEXT_GUEST_QUEUE_UPDATE.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType

data class TmgNextGuestQueueUpdateMessage(
    @SerializedName("queueCount") val queueCount: Int
) : TmgNextGuestRealtimeMessage(){
    override val type: MessageType get() = MessageType.NEXT_GUEST_QUEUE_UPDATE
}

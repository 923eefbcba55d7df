/*
 * Next-guest message that carries numberInQueue read from the JSON, typed
 * NEXT_GUEST_QUEUE_UPDATE_PERSONAL.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType

data class TmgNextGuestQueueUpdatePersonalMessage(
    @SerializedName("numberInQueue") val numberInQueue: Int
) : TmgNextGuestRealtimeMessage(){
    override val type: MessageType get() = MessageType.NEXT_GUEST_QUEUE_UPDATE_PERSONAL
}

/*
 * Next-guest start message that carries allowRepeats, read from the JSON as a String, typed
 * NEXT_GUEST_GAME_STARTED.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType

data class TmgNextGuestStartedMessage(
        @SerializedName("allowRepeats") val allowRepeats: String
) : TmgNextGuestRealtimeMessage(){
    override val type: MessageType get() =  MessageType.NEXT_GUEST_GAME_STARTED
}

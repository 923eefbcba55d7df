/*
 * Next-guest settings update that carries allowRepeats as a String, typed NEXT_GUEST_GAME_UPDATED.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType

data class TmgNextGuestUpdatedMessage(
        @SerializedName("allowRepeats") val allowRepeats: String
) : TmgNextGuestRealtimeMessage() {
    override val type: MessageType get() = MessageType.NEXT_GUEST_GAME_UPDATED
}

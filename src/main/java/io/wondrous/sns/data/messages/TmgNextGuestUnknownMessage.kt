/*
 * Next-guest message that reports the type read from the JSON "type" key, or UNKNOWN when it is
 * built without an argument.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType

class TmgNextGuestUnknownMessage(
    @SerializedName("type") private var messageType: MessageType = MessageType.UNKNOWN
) : TmgNextGuestRealtimeMessage(){
    override val type: MessageType get() = messageType
}

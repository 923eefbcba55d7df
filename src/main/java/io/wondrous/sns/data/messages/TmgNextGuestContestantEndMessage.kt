/*
 * Marks the end of a next-guest contestant turn. Gson reads its payload from the JSON "data" key,
 * and its type is NEXT_GUEST_END_AS_CONTESTANT.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.nextguest.model.TmgNextGuestContestantEndData
import io.wondrous.sns.data.realtime.MessageType

data class TmgNextGuestContestantEndMessage(
    @SerializedName("data") val data: TmgNextGuestContestantEndData
) : TmgNextGuestRealtimeMessage() {

    override val type: MessageType get() = MessageType.NEXT_GUEST_END_AS_CONTESTANT

}

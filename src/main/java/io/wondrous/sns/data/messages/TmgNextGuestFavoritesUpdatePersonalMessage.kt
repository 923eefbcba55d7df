/*
 * Next-guest message that carries a single isFavorite flag read from the JSON, typed
 * NEXT_GUEST_FAVORITE_UPDATE_PERSONAL.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType

data class TmgNextGuestFavoritesUpdatePersonalMessage(
        @SerializedName("isFavorite") val isFavorite: Boolean
) : TmgNextGuestRealtimeMessage(){
    override val type: MessageType get() = MessageType.NEXT_GUEST_FAVORITE_UPDATE_PERSONAL
}

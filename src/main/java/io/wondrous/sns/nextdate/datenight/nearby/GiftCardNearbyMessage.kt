/*
 * Payload for a gift card sent within a session; the JSON key "giftId" fills giftCardId, and its
 * type is "sentGiftCard".
 */
package io.wondrous.sns.nextdate.datenight.nearby

import com.google.gson.annotations.SerializedName

data class GiftCardNearbyMessage(
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("giftId") val giftCardId: String
) : NearbyMessage {
    override val type: String
        get() = "sentGiftCard"
}

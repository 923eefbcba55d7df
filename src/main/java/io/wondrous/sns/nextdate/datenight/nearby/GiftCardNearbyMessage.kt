package io.wondrous.sns.nextdate.datenight.nearby

import ge.b_2

/**
 * The gift card id is keyed "giftId" in JSON. The type "sentGiftCard" selects this class when
 * parsing.
 */
data class GiftCardNearbyMessage(
    @b_2("sessionId") val sessionId: String,
    @b_2("giftId") val giftCardId: String
) : NearbyMessage {
    override val type: String
        get() = "sentGiftCard"
}

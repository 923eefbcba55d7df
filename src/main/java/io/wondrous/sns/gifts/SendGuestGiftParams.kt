/*
 * Carries one guest gift send: the broadcast, the guest and their network, the product, and an
 * optional name and custom text.
 */
package io.wondrous.sns.gifts

import io.wondrous.sns.data.model.VideoGiftProduct

data class SendGuestGiftParams(
    val broadcastId: String,
    val guestId: String,
    val guestSocialNetwork: String,
    val product: VideoGiftProduct,
    val guestFirstName: String?,
    val customizableText: String?
)

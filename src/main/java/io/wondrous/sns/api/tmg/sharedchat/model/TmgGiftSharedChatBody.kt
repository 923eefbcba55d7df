package io.wondrous.sns.api.tmg.sharedchat.model

import ge.SerializedName

/**
 * The JSON key is "productId"; renaming giftId leaves the wire name unchanged.
 */
@Suppress("DataClassPrivateConstructor")
internal data class TmgGiftSharedChatBody(@SerializedName("productId") val giftId: String) : TmgSharedChatBody()

/*
 * Body of a gift message; the JSON productId field is read into giftId.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

import com.google.gson.annotations.SerializedName

@Suppress("DataClassPrivateConstructor")
internal data class TmgGiftSharedChatBody(@SerializedName("productId") val giftId: String) : TmgSharedChatBody()

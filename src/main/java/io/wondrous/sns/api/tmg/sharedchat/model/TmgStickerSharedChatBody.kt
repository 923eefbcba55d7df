/*
 * Body of a sticker message, carrying only the sticker image url.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

import com.google.gson.annotations.SerializedName

@Suppress("DataClassPrivateConstructor")
internal data class TmgStickerSharedChatBody(@SerializedName("url") val stickerUrl: String) : TmgSharedChatBody()

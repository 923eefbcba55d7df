/*
 * Body of a photo message, holding only the image url.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

import com.google.gson.annotations.SerializedName

@Suppress("DataClassPrivateConstructor")
internal data class TmgPhotoSharedChatBody(@SerializedName("url") val photoUrl: String) : TmgSharedChatBody()

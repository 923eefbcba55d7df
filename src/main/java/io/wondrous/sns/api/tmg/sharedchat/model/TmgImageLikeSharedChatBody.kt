/*
 * Body of an image-like message: the url of the liked image and optional accompanying text.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

import com.google.gson.annotations.SerializedName

@Suppress("DataClassPrivateConstructor")
internal data class TmgImageLikeSharedChatBody(@SerializedName("text") val text: String?,
                                      @SerializedName("url") val url: String) : TmgSharedChatBody()

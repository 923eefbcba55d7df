/*
 * Body of a top-pick like message: optional text plus optional answer text read from
 * answerDisplay.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

import com.google.gson.annotations.SerializedName

@Suppress("DataClassPrivateConstructor")
internal data class TmgTopPickSharedChatBody(
    @SerializedName("text") val text: String?,
    @SerializedName("answerDisplay") val answerText: String?
) : TmgSharedChatBody()

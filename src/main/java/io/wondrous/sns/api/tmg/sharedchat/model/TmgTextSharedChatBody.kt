/*
 * Body of a plain text message with a required text field.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

import com.google.gson.annotations.SerializedName

@Suppress("DataClassPrivateConstructor")
internal data class TmgTextSharedChatBody(@SerializedName("text") val text: String) : TmgSharedChatBody()

/*
 * Nested Gson body holding only the text, sent under the body key.
 */
package io.wondrous.sns.api.tmg.sharedchat.request

import com.google.gson.annotations.SerializedName

data class TmgSendMessageRequestBody(
        @SerializedName("text") val text: String
)

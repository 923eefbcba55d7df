/*
 * Gson model of one chat suggestion: an id with text.
 */
package io.wondrous.sns.api.tmg.sharedchat.model.suggestions

import com.google.gson.annotations.SerializedName

data class TmgChatSuggestion (
    @SerializedName("id") val id : Int,
    @SerializedName("text") val text: String
)

/*
 * Gson response that maps the JSON items array onto the suggestions property as TmgChatSuggestion
 * values.
 */
package io.wondrous.sns.api.tmg.sharedchat.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.sharedchat.model.suggestions.TmgChatSuggestion

data class TmgChatSuggestionResponse(
     @SerializedName("items") val suggestions: List<TmgChatSuggestion>
)

package io.wondrous.sns.api.tmg.sharedchat.response

import ge.b_2
import io.wondrous.sns.api.tmg.sharedchat.model.suggestions.TmgChatSuggestion

/**
 * The property is named suggestions while its annotation key reads items.
 */
data class TmgChatSuggestionResponse(
     @b_2("items") val suggestions: List<TmgChatSuggestion>
)

/*
 * Pairs an integer id with a suggestion's text.
 */
package io.wondrous.sns.data.model.sharedchat.suggestions

data class ChatSuggestion(
    val id: Int,
    val text: String
)

package io.wondrous.sns.api.tmg.sharedchat.model.suggestions

import ge.b_2

/**
 * Both fields are non-null; data class equality compares id and text together.
 */
data class TmgChatSuggestion (
    @b_2("id") val id : Int,
    @b_2("text") val text: String
)

package io.wondrous.sns.api.tmg.sharedchat.request

import ge.b_2

/**
 * Items is a plain list of strings, so duplicates pass through unchanged.
 */
data class TmgHideConversationsRequest(
        @b_2("items") val items: List<String>
)

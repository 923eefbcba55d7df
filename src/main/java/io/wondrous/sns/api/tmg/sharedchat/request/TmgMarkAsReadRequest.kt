package io.wondrous.sns.api.tmg.sharedchat.request

import ge.b_2
import io.wondrous.sns.api.tmg.sharedchat.model.TmgReadConversation

/**
 * Items is non-null, but the constructor accepts an empty list.
 */
data class TmgMarkAsReadRequest(
        @b_2("items") val items: List<TmgReadConversation>,
)

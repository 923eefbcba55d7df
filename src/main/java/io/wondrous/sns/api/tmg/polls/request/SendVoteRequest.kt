package io.wondrous.sns.api.tmg.polls.request

import ge.b_2

/**
 * Body for casting a vote. optionIndex is required, while productId may be null.
 */
data class SendVoteRequest(
    @b_2("optionIndex")
    val optionIndex: Int,
    @b_2("productId")
    val productId: String?
)

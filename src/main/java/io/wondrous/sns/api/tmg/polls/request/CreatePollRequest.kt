package io.wondrous.sns.api.tmg.polls.request

import ge.b_2

/**
 * Body for creating a poll. The diamonds property is sent under the key diamondsPerVote.
 */
data class CreatePollRequest(
    @b_2("broadcastId")
    val broadcastId: String,
    @b_2("title")
    val title: String,
    @b_2("options")
    val options: List<String>,
    @b_2("diamondsPerVote")
    val diamonds: Float?,
    @b_2("duration")
    val duration: Long? = null
)

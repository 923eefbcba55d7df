/*
 * Holds the id, question, options and seek bar position for creating a poll.
 */
package io.wondrous.sns.polls.start

data class RequestPollData(
    val broadcastId: String,
    val question: String,
    val options: List<String>,
    val pollSeekBarProgress: Int = 0
)

/*
 * Pairs a poll with its timer flag and timer duration.
 */
package io.wondrous.sns.polls.votes

import io.wondrous.sns.data.model.polls.Poll

data class PollInfo(val poll: Poll, val isPollWithTimer: Boolean, val pollTimerDuration: Long)

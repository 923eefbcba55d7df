/*
 * Holds a poll and its options; action and costPerVote are var, so they can change after
 * construction, while canVote, userVoteLimit and pollEnd default to null.
 */
package io.wondrous.sns.data.model.polls

data class Poll(
    val id: String,
    val title: String,
    val diamondsPerVote: Int,
    val options: List<Option>,
    val canVote: Boolean? = null,
    var action: Action = Action.NONE,
    var costPerVote: Int = 0,
    val userVoteLimit: Int? = null,
    val pollEnd: Long? = null
)

/*
 * One option within a step, with its optional image, its result tally and the user's vote.
 */
package de.calrivex.votings.domain.model

/**
 * isUserVote defaults to userVote != null, so a userVote of 0 still counts as a vote. selected
 * starts equal to isUserVote unless a value is passed in.
 */
data class StepDimension(
    val id: String,
    val title: String,
    val description: String?,
    val image: StepImage?,
    val result: StepDimensionResult?,
    val userVote: Int?,
    val designated: Boolean?,
    val designatedTitle: String?,
    val isUserVote: Boolean = userVote != null,
    val selected: Boolean = isUserVote
)

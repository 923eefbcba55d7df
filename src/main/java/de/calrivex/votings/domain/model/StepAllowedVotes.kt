/*
 * Optional lower and upper bounds on how many votes a step accepts.
 */
package de.calrivex.votings.domain.model

data class StepAllowedVotes(
    val min: Int?,
    val max: Int?
)

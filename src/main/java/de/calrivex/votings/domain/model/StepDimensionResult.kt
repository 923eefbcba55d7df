/*
 * The tally for one dimension: an absolute vote count and its percentage share.
 */
package de.calrivex.votings.domain.model

data class StepDimensionResult(
    val number: Int,
    val percentage: Float
)

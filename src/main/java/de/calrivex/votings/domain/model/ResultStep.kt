/*
 * The results step of a voting. Each dimension may carry a vote tally and the user's own vote.
 */
package de.calrivex.votings.domain.model

data class ResultStep(
    val type: StepType?,
    val id: String,
    val interactionId: String,
    val title: String?,
    val subtitle: String?,
    val cta: String?,
    val dimensions: List<StepDimension>?
) : Step

/*
 * Carries one step's required ids plus optional type, texts, dimensions and vote limits.
 */
package de.calrivex.votings.domain.model

data class VotingStep(
    val type: StepType?,
    val id: String,
    val interactionId: String,
    val title: String?,
    val subtitle: String?,
    val cta: String?,
    val dimensions: List<StepDimension>?,
    val allowedVotes: StepAllowedVotes?,
) : Step

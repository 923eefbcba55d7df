package de.calrivex.votings.domain.model

/**
 * A Step that also carries its allowed votes; only id and interactionId are non-null.
 */
data class VotingStep(
    override val type: StepType?,
    override val id: String,
    override val interactionId: String,
    override val title: String?,
    override val subtitle: String?,
    override val cta: String?,
    override val dimensions: List<StepDimension>?,
    val allowedVotes: StepAllowedVotes?,
) : Step

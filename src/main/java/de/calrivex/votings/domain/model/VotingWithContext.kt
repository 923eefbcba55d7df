package de.calrivex.votings.domain.model

/**
 * Represents one of potentially multiple votings associated with the currently-active entry point
 * e.g on the home screen.
 */
data class VotingWithContext(
    val voting: Voting,
    val votingContext: String,
)

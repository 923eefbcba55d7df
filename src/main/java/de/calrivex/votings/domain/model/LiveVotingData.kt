/*
 * Pairs a voting with its context, its show id and an optional theme id.
 */
package de.calrivex.votings.domain.model

data class LiveVotingData(
    val voting: Voting,
    val votingContext: String,
    val showId: String,
    val themeId: String?
)

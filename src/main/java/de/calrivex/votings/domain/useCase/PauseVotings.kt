package de.calrivex.votings.domain.useCase

import de.calrivex.core.useCase.CommandUseCase
import de.calrivex.votings.source.VotingSource

/**
 * Use case handling the pausing of previously saved [Voting]s.
 *
 * @see [DestroyVotings]
 */
class PauseVotings(
    val votingSource: VotingSource,
) : CommandUseCase

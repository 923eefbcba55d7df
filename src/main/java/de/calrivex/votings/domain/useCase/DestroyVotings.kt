package de.calrivex.votings.domain.useCase

import de.calrivex.core.useCase.CommandUseCase
import de.calrivex.votings.source.VotingSource

/**
 * Use case handling the cleanup of previously saved [Voting]s.
 *
 * @see [PauseVotings]
 */
class DestroyVotings(
    val votingSource: VotingSource,
) : CommandUseCase

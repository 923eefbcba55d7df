/*
 * A command use case holding a voting source, with no body of its own.
 */
package de.calrivex.votings.domain.useCase

import de.calrivex.core.useCase.CommandUseCase
import de.calrivex.votings.source.VotingSource

internal class ResumeVotings(
    val votingSource: VotingSource,
) : CommandUseCase

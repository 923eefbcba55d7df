package de.calrivex.broadcasts.domain.usecase

import de.calrivex.broadcasts.source.BroadcastSource
import de.calrivex.core.useCase.CommandUseCase

/**
 * A [CommandUseCase] that refreshes broadcasts coming from [BroadcastSource].
 */
class RefreshJoynMeBroadcasts(
    private val broadcastSource: BroadcastSource
) : CommandUseCase {
    operator fun invoke() = broadcastSource.refreshJoynMe()
}

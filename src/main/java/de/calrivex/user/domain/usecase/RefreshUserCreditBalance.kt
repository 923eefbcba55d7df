package de.calrivex.user.domain.usecase

import de.calrivex.core.useCase.CommandUseCase
import de.calrivex.user.source.UserSource
import kotlinx.coroutines.flow.firstOrNull

/**
 * A command use case with no parameter, backed by userSource.
 */
class RefreshUserCreditBalance(
    private val userSource: UserSource
): CommandUseCase {
    /**
     * Fetches the credit balance once from the live library, which signs the user in there with
     * the app's session to serve it; suspends until it arrives.
     */
    suspend operator fun invoke() {
        userSource.observeExpiry().firstOrNull()
    }
}

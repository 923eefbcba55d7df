package de.calrivex.authorization.domain.usecase

import de.calrivex.authorization.data.source.AuthorizationSource
import de.calrivex.core.useCase.CommandUseCase

/**
 * Logs the user out: the authorization source ends the session and publishes the new status.
 */
class LogOut(
    private val authorizationSource: AuthorizationSource,
) : CommandUseCase {
    suspend operator fun invoke() = authorizationSource.logOut()
}

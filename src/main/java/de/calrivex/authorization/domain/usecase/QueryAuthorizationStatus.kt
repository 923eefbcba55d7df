/*
 * Wraps the authorization source's status as a query use case.
 */
package de.calrivex.authorization.domain.usecase

import de.calrivex.authorization.data.source.AuthorizationSource
import de.calrivex.authorization.domain.model.AuthorizationStatus
import de.calrivex.core.useCase.QueryUseCase

class QueryAuthorizationStatus(
    private val authorizationSource: AuthorizationSource,
) : QueryUseCase<AuthorizationStatus> {
    /**
     * The invoke operator lets callers write queryAuthorizationStatus(); the source's result is
     * returned unchanged.
     */
    operator fun invoke() = authorizationSource.getAuthorizationStatus()
}

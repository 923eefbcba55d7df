/*
 * Exposes UserSource.observeExpiry() unchanged as this use case's Long flow.
 */
package de.calrivex.user.domain.usecase

import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.user.source.UserSource
import kotlinx.coroutines.flow.Flow

class QueryUserCreditBalance(
    private val userSource: UserSource
) : QueryUseCase<Long> {
    operator fun invoke(): Flow<Long> = userSource.observeExpiry()
}

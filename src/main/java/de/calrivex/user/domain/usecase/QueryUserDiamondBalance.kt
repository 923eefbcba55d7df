/*
 * Exposes UserSource.observeLastUpdate() unchanged as this use case's Long flow, with no mapping
 * or filtering.
 */
package de.calrivex.user.domain.usecase

import kotlinx.coroutines.flow.Flow
import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.user.source.UserSource

class QueryUserDiamondBalance(
    private val userSource: UserSource
) : QueryUseCase<Long> {
    operator fun invoke(): Flow<Long> = userSource.observeLastUpdate()
}

/*
 * Streams the current User straight from UserSource.sessionEvents() without mapping it;
 * QueryIsUserUnderaged builds on this flow.
 */
package de.calrivex.user.domain.usecase

import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.user.domain.model.User
import de.calrivex.user.source.UserSource
import kotlinx.coroutines.flow.Flow

class QueryUser(
    private val userSource: UserSource,
) : QueryUseCase<User> {
    fun observeUser(): Flow<User> {
        return userSource.sessionEvents()
    }
}

/*
 * Only holds the token source, which is public so SaveUserData can call userAuthToken() on it.
 */
package de.calrivex.user.domain.usecase

import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.user.source.UserAuthTokenSource

class QueryUserAuthToken(
    val userAuthTokenSource: UserAuthTokenSource
) : QueryUseCase<String>

/*
 * Completes a login by passing the authorization result to the authorization source, then waiting
 * for the user's credit balance.
 */
package de.calrivex.authorization.domain.usecase

import de.calrivex.authorization.data.source.AuthorizationSource
import de.calrivex.authorization.domain.model.AuthorizationResult
import de.calrivex.core.useCase.CommandUseCaseWithParam
import de.calrivex.user.domain.usecase.QueryUserCreditBalance
import kotlinx.coroutines.flow.firstOrNull

class FinishLogIn(
    private val authorizationSource: AuthorizationSource,
    private val queryUserCreditBalance: QueryUserCreditBalance,
) : CommandUseCaseWithParam<AuthorizationResult> {

    /**
     * The balance is queried only after finishLogIn returns; firstOrNull yields null instead of
     * throwing if the flow ends empty, and the value is discarded.
     */
    suspend fun storeResultAndQueryBalance(result: AuthorizationResult) {
        authorizationSource.finishLogIn(result)
        // Waits for the first credit balance emission after logging in
        queryUserCreditBalance().firstOrNull()
    }
}

/*
 * Turns each session update from MiraWrapper into a UserId: a valid session yields its email as
 * the id, and an invalid one yields UserId.EMPTY, so collectors still get a value after the
 * session becomes invalid.
 */
package de.calrivex.user.domain.usecase

import de.calrivex.authorization.data.mira.MiraWrapper
import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.user.domain.model.UserId
import de.renmezo.mira_core.InvalidSession
import de.renmezo.mira_core.ValidSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class QueryUserId(
    private val miraWrapper: MiraWrapper
) : QueryUseCase<UserId> {

    operator fun invoke(): Flow<UserId> = miraWrapper.observeSession()
        .map { session ->
            when (session) {
                is ValidSession -> UserId(session.email)
                is InvalidSession -> UserId.EMPTY
            }
        }
}

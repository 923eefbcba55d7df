/*
 * Declares the contract for finishing a log-in, logging out, resetting authorization, and
 * observing the current authorization status as a shared flow.
 */
package de.calrivex.authorization.data.source

import de.calrivex.authorization.domain.model.AuthorizationResult
import de.calrivex.authorization.domain.model.AuthorizationStatus
import kotlinx.coroutines.flow.SharedFlow

interface AuthorizationSource {

    suspend fun finishLogIn(result: AuthorizationResult)
    suspend fun logOut()

    fun getAuthorizationStatus(): SharedFlow<AuthorizationStatus>
    fun resetAuthorization()
}

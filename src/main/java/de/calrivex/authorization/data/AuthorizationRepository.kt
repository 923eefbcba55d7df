/*
 * Declares the contract for checking and storing authorization, exchanging the token, and handling
 * the Mira session.
 */
package de.calrivex.authorization.data

import de.calrivex.authorization.domain.model.AuthorizationResult

interface AuthorizationRepository {
    fun disposeMira()
    fun initMira(): Unit?
    fun isAuthorized(): Boolean
    fun updateAuthorization(authorizationResult: AuthorizationResult)
    /**
     * Suspends until the token response arrives, then logs in to Mira when an ID token exists.
     */
    suspend fun exchangeAuthorizationToken()
}

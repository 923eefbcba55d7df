/*
 * Keeps the current AppAuth authorization state and folds token or authorization responses, or
 * their errors, into it.
 */
package de.calrivex.authorization.data.sevenpass

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.TokenResponse
import net.openid.appauth.AuthorizationResponse

interface AuthStateManager {
    fun getAuthState(): AuthState

    /**
     * Returns the updated state so the caller can read the new tokens at once.
     */
    fun updateWithTokenResponse(
        tokenResponse: TokenResponse?,
        authException: AuthorizationException?
    ): AuthState

    fun updateWithAuthorizationResponse(
        authResponse: AuthorizationResponse?,
        authException: AuthorizationException?
    )
}

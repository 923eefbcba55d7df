/*
 * Holds an AppAuth authorization response and exception, both nullable, which FinishLogIn takes as
 * its input.
 */
package de.calrivex.authorization.domain.model

import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationException

data class AuthorizationResult(
    val authorizationResponse: AuthorizationResponse?,
    val authorizationException: AuthorizationException?,
)

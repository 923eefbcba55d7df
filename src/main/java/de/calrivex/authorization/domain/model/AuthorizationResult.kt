package de.calrivex.authorization.domain.model

import authorization.AuthorizationError
import net.openid.appauth.AuthorizationException

/**
 * Both fields are nullable, so either, both or neither may be set.
 */
data class AuthorizationResult(
    val authorizationResponse: AuthorizationError?,
    val authorizationException: AuthorizationException?,
)

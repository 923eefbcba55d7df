/*
 * Two singleton states, so a when over Authorized and NotAuthorized needs no else branch.
 */
package de.calrivex.authorization.domain.model

sealed class AuthorizationStatus {
    object Authorized : AuthorizationStatus()
    object NotAuthorized : AuthorizationStatus()
}

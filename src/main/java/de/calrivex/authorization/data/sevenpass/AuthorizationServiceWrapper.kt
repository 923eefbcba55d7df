/*
 * Starts fetching the OpenID Connect provider configuration, with an action for failure.
 */
package de.calrivex.authorization.data.sevenpass

interface AuthorizationServiceWrapper {
    fun fetchDiscoveryDocument(onErrorAction: () -> Unit)
}

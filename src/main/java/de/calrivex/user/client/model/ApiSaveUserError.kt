/*
 * Serializable model of an error reply carrying a list of error codes.
 */
package de.calrivex.user.client.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiSaveUserError(
    val errors: List<Error>
) {
    @Serializable
    data class Error(
        val code: String
    )
}

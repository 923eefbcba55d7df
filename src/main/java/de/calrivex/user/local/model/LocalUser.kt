/*
 * Local user record identified only by its string id.
 */
package de.calrivex.user.local.model

data class LocalUser(val id: String)

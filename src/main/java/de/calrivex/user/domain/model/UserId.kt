/*
 * Inline wrapper around a string id; QueryUserId emits EMPTY when the session is invalid.
 */
package de.calrivex.user.domain.model

@JvmInline
value class UserId(val value: String) {
    companion object {
        val EMPTY = UserId("")
    }
}

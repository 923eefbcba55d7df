/*
 * Immutable user session built by MiraSession.toValidSession: token and email are non-null, though
 * email may be empty; other profile fields may be null.
 */
package de.renmezo.mira_core

import java.util.Date

data class ValidSession(val token: String,
                        val nickname: String?,
                        val firstname: String?,
                        val lastname: String?,
                        val email: String,
                        val birthdate: Date?,
                        val gender: String?) : Session()

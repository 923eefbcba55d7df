/*
 * Wraps a verification token string in a single-field data class.
 */
package com.selvetor.verification.model

data class VerificationToken(val token: String)

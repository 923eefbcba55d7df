/*
 * Verification params that carry whether the current user is verified.
 */
package io.wondrous.sns.verification

data class ExplanationVerificationParams(
    val isCurrentUserVerified: Boolean
) : VerificationParams()

package io.wondrous.sns.api.tmg.verification.model

import ge.b_2

/**
 * Holds a single token, and equality depends only on it.
 */
data class TmgVerificationResponse(
    @b_2("token") private val token: String
)

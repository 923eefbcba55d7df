package io.wondrous.sns.api.tmg.verification.response

import ge.b_2

/**
 * All three fields are private and have no defaults, so every one must be given at construction.
 */
data class TmgVerificationResponse(
    @b_2("token") private val token: String,
    @b_2("scanResultBlob") private val scanResultBlob: String,
    @b_2("idScanRequired") private val idScanRequired: Boolean
)

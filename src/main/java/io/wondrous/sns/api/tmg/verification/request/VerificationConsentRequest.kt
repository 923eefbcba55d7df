package io.wondrous.sns.api.tmg.verification.request

import ge.b_2

/**
 * Sent as the request body by TmgVerificationApi.requestConsent.
 */
data class VerificationConsentRequest(
    @b_2("feature") private val feature: String
)

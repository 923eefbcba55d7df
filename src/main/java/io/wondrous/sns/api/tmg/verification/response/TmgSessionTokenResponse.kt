package io.wondrous.sns.api.tmg.verification.response

import ge.b_2

/**
 * sessionToken is private, so outside code sees it only through the data class's toString, equals
 * and hashCode.
 */
data class TmgSessionTokenResponse(
    @b_2("sessionToken") private val sessionToken: String
)

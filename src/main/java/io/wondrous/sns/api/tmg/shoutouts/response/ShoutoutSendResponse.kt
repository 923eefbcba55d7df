package io.wondrous.sns.api.tmg.shoutouts.response

import ge.b_2

/**
 * Both fields default to null, so ShoutoutSendResponse() needs no arguments.
 */
data class ShoutoutSendResponse(
    @field:b_2("shoutoutId") val shoutoutId: String? = null,
    @field:b_2("productId") val productId: String? = null
)

package io.wondrous.sns.api.tmg.live.response

import ge.b_2

/**
 * The default lets the response be built with no arguments when status is absent.
 */
data class UseConsumableProductResponse(
    @b_2("status") val status: String? = null
)

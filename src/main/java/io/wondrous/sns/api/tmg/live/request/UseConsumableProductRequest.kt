package io.wondrous.sns.api.tmg.live.request

import ge.b_2

/**
 * broadcastId may be null when the product is not used inside a broadcast.
 */
data class UseConsumableProductRequest(
    @b_2("productId") val productId: String,
    @b_2("screen") val screenSource: String,
    @b_2("broadcast") val broadcastId: String?,
    @b_2("count") val count: Int
)

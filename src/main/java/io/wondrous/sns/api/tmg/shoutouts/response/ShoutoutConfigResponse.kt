package io.wondrous.sns.api.tmg.shoutouts.response

import ge.b_2

/**
 * The fields are var, and equality also compares the nested Purchase's fields.
 */
data class ShoutoutConfigResponse(
    @field:b_2("productId") var productId: String,
    @field:b_2("purchase") var purchase: Purchase
)

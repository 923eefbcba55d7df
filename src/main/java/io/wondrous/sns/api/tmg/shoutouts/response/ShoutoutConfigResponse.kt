/*
 * Gson model holding a product id together with its nested Purchase price and currency.
 */
package io.wondrous.sns.api.tmg.shoutouts.response

import com.google.gson.annotations.SerializedName

data class ShoutoutConfigResponse(
    @field:SerializedName("productId") var productId: String,
    @field:SerializedName("purchase") var purchase: Purchase
)

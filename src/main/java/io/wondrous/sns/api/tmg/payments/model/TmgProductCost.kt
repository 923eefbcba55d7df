/*
 * A Float price with its currency, used for product purchase and exchange costs.
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

data class TmgProductCost(
    @field:SerializedName("price")
    val price: Float,
    @field:SerializedName("currency")
    val currency: String
)

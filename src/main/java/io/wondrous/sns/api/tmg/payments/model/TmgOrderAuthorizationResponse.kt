/*
 * Order authorization response; the @field targets put the Gson names on backing fields, and every
 * value, including the nested product, is declared non-null.
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

data class TmgOrderAuthorizationResponse(
    @field:SerializedName("orderId")
    val orderId: String,
    @field:SerializedName("status")
    val status: String,
    @field:SerializedName("purchaser")
    val purchaser: String,
    @field:SerializedName("destination")
    val destination: String,
    @field:SerializedName("product")
    val product: TmgProduct
)

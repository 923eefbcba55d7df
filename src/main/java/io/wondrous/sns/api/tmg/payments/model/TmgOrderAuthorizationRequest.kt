/*
 * Authorization request body carrying one product id under "productId".
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

data class TmgOrderAuthorizationRequest(
    @SerializedName("productId") private val productId: String
)

package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

/**
 * Paged product list response.
 */
data class TmgProductResponse(
    @SerializedName("cursor") val cursor: String,
    @SerializedName("nextCursor") val nextCursor: String?,
    @SerializedName("items") val items: List<TmgProduct>
)

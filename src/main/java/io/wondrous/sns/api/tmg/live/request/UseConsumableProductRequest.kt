/*
 * Body of the PUT that uses a consumable product; Gson writes each field under the JSON key shown,
 * and the broadcast is optional.
 */
package io.wondrous.sns.api.tmg.live.request

import com.google.gson.annotations.SerializedName

data class UseConsumableProductRequest(
    @SerializedName("productId") val productId: String,
    @SerializedName("screen") val screenSource: String,
    @SerializedName("broadcast") val broadcastId: String?,
    @SerializedName("count") val count: Int
)

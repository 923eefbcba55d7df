/*
 * Reply to a consumable-use order; the null default also gives it a no-argument constructor.
 */
package io.wondrous.sns.api.tmg.live.response

import com.google.gson.annotations.SerializedName

data class UseConsumableProductResponse(
    @SerializedName("status") val status: String? = null
)

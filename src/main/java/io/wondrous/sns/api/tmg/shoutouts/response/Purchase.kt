/*
 * Gson model that pairs an integer price with its currency string.
 */
package io.wondrous.sns.api.tmg.shoutouts.response

import com.google.gson.annotations.SerializedName

data class Purchase(
    @field:SerializedName("price") var price: Int,
    @field:SerializedName("currency") var currency: String
)

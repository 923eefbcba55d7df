/*
 * Gson model giving an optional maximum text length from the "max-length" key.
 */
package io.wondrous.sns.api.tmg.gift.customizable

import com.google.gson.annotations.SerializedName

data class TmgGiftTextInfo(
    @SerializedName("max-length")
    val maxLength: Int?
)

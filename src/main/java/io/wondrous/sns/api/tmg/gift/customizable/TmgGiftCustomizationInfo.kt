/*
 * Gson model carrying the user's custom gift text under the "text" key.
 */
package io.wondrous.sns.api.tmg.gift.customizable

import com.google.gson.annotations.SerializedName

data class TmgGiftCustomizationInfo(
    @SerializedName("text")
    val text: String
)

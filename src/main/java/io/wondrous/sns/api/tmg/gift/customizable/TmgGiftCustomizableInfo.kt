/*
 * Gson model whose optional text customization limits come from the "text" key.
 */
package io.wondrous.sns.api.tmg.gift.customizable

import com.google.gson.annotations.SerializedName

data class TmgGiftCustomizableInfo(
    @SerializedName("text")
    val textInfo: TmgGiftTextInfo?
)

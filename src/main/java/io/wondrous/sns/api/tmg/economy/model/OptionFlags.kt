/*
 * Gson-mapped option flags for gift confirmation and the reveal animation index.
 */
package io.wondrous.sns.api.tmg.economy.model

import com.google.gson.annotations.SerializedName

data class OptionFlags(
    @SerializedName("giftDialog") val showGiftConfirmation: Boolean = false,
    @SerializedName("giftRevealAnimationIndex") val giftRevealAnimationIndex: Int = 0
) {

    companion object {
        @JvmField
        val defaultInstance = OptionFlags()
    }
}

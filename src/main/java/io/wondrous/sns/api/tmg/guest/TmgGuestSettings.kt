package io.wondrous.sns.api.tmg.guest

import ge.SerializedName

data class TmgGuestSettings(
    @SerializedName("display")
    val display: String?
) {
    /**
     * The empty companion gives extension functions a TmgGuestSettings.Companion receiver.
     */
    companion object
}

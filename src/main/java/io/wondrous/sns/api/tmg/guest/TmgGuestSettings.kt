/*
 * Gson model for guest settings with an optional display string; the empty companion allows
 * companion extensions.
 */
package io.wondrous.sns.api.tmg.guest

import com.google.gson.annotations.SerializedName

data class TmgGuestSettings(
    @SerializedName("display")
    val display: String?
) {
    companion object
}

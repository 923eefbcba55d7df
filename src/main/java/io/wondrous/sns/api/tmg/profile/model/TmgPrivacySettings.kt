/*
 * Holds privacy flags read from JSON; showLocation defaults to true.
 */
package io.wondrous.sns.api.tmg.profile.model

import com.google.gson.annotations.SerializedName

data class TmgPrivacySettings(
    @SerializedName("show_location") val showLocation: Boolean = true
) {
    companion object
}

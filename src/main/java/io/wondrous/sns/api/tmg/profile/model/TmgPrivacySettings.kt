package io.wondrous.sns.api.tmg.profile.model

import ge.SerializedName

/**
 * Built with no arguments, showLocation is true, so location is shown by default.
 */
data class TmgPrivacySettings(
    @SerializedName("show_location") val showLocation: Boolean = true
) {
    companion object
}

/*
 * Carries the two VIP toggles that the view model sends to the profile repository.
 */
package io.wondrous.sns.vipsettings

data class VipSettingsEvent(
        val entranceEnabled: Boolean,
        val badgeEnabled: Boolean
)

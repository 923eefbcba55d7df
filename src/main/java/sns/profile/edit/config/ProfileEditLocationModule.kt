/*
 * Configures location editing with country and location-service flags; a profile is missing a
 * location when enabled and either its location or that location's city is null.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile

data class ProfileEditLocationModule(
    val enabled: Boolean = true,
    val onlyShowMyCountry: Boolean,
    val locationServiceEnabled: Boolean
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean
        get() = enabled

    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.location?.city == null
}

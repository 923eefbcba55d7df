/*
 * Configures religion selection; a profile counts as missing religion only when the module is
 * enabled and the profile's religion is null.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.Religion

data class ProfileEditReligionModule(
    val enabled: Boolean,
    val payload: ProfileEditSelectModule<Religion>
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean
        get() = enabled

    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.religion == null
}

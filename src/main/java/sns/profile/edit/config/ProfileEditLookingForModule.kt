/*
 * Configures looking-for selection; enabled has no default, and the value is missing when enabled
 * and the profile's lookingFor collection is empty.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.LookingFor
import io.wondrous.sns.data.model.Profile

data class ProfileEditLookingForModule(
    val enabled: Boolean,
    val payload: ProfileEditSelectModule<LookingFor>
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean
        get() = enabled

    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.lookingFor.isEmpty()
}

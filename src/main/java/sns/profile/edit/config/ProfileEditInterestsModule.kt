/*
 * Configures interest selection; unlike the null checks in the other modules, interests are
 * missing when enabled and the profile's interests collection is empty.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Interest
import io.wondrous.sns.data.model.Profile

data class ProfileEditInterestsModule(
    val enabled: Boolean,
    val payload: ProfileEditSelectModule<Interest>
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean
        get() = enabled

    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.interests.isEmpty()
}

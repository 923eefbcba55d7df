/*
 * Age module, enabled by default; the value is missing only when it is enabled and the profile has
 * no age.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile

data class ProfileEditAgeModule(
    val enabled: Boolean = true,
): ProfileEditModuleConfig {

    override val isEnabled: Boolean get() = enabled

    override fun isMissingValue(profile: Profile): Boolean {
        return enabled && profile.age == null
    }

}

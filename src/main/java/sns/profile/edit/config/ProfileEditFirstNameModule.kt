/*
 * Configures the first-name edit field and reports a profile as missing it only when enabled and
 * the first name is null.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile

data class ProfileEditFirstNameModule(
    val enabled: Boolean = true,
    val config: ProfileEditTextModule
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean
        get() = enabled

    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.firstName == null
}

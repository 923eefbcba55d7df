/*
 * About-me module with a text config, enabled by default; the value counts as missing only while
 * enabled and the profile's about is null.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile

data class ProfileEditAboutMeModule(
    val enabled: Boolean = true,
    val config: ProfileEditTextModule,
) : ProfileEditModuleConfig {

    override val isEnabled: Boolean get() = enabled

    override fun isMissingValue(profile: Profile): Boolean {
        return enabled && profile.about == null
    }

}

/*
 * Configures the live-about text field; a profile lacks it only while enabled and liveAbout is
 * null, so an empty string still counts as present.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile

data class ProfileEditLiveAboutModule(
    val enabled: Boolean = true,
    val config: ProfileEditTextModule
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean
        get() = enabled

    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.liveAbout == null
}

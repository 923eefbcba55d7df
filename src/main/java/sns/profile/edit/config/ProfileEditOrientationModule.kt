/*
 * Configures orientation selection; enabled must be passed explicitly, and a profile is missing
 * orientation only while enabled and its orientation is null.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Orientation
import io.wondrous.sns.data.model.Profile

data class ProfileEditOrientationModule(
    val enabled: Boolean,
    val payload: ProfileEditSelectModule<Orientation>
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean
        get() = enabled

    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.orientation == null
}

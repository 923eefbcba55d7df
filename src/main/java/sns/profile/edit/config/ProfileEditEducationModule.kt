/*
 * Education module offering a select payload of education choices; it reports a missing value only
 * when enabled and the profile's education is null.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Education
import io.wondrous.sns.data.model.Profile

data class ProfileEditEducationModule(
    val enabled: Boolean,
    val payload: ProfileEditSelectModule<Education>,
) : ProfileEditModuleConfig {

    override val isEnabled: Boolean get() = enabled

    override fun isMissingValue(profile: Profile): Boolean {
        return enabled && profile.education == null
    }
}

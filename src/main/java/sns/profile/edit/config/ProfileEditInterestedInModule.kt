/*
 * Configures the interested-in selection; enabled defaults to true, and a profile lacks the value
 * only while enabled and interestedIn is null.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.InterestedIn
import io.wondrous.sns.data.model.Profile

data class ProfileEditInterestedInModule(
    val enabled: Boolean = true,
    val payload: ProfileEditSelectModule<InterestedIn>
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean
        get() = enabled

    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.interestedIn == null
}

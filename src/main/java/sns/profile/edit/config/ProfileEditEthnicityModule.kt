/*
 * Ethnicity module with a select payload; the profile holds a collection of ethnicities, so the
 * value is missing when enabled and that collection is empty.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Ethnicity
import io.wondrous.sns.data.model.Profile

data class ProfileEditEthnicityModule(
    val enabled: Boolean,
    val payload: ProfileEditSelectModule<Ethnicity>,
) : ProfileEditModuleConfig {

    override val isEnabled: Boolean get() = enabled

    override fun isMissingValue(profile: Profile): Boolean {
        return enabled && profile.ethnicity.isEmpty()
    }
}

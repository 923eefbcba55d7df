/*
 * COVID vaccination status module with a select payload of statuses and no default for enabled;
 * when enabled, the value counts as missing while the profile's status is null.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.CovidVaccinationStatus
import io.wondrous.sns.data.model.Profile

data class ProfileEditCovidVaxStatusModule(
    val enabled: Boolean,
    val payload: ProfileEditSelectModule<CovidVaccinationStatus>,
) : ProfileEditModuleConfig {

    override val isEnabled: Boolean get() = enabled

    override fun isMissingValue(profile: Profile): Boolean {
        return enabled && profile.covidVaccinationStatus == null
    }
}

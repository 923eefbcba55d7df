package sns.profile.edit.config

import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.SearchGender

/**
 * Configuration for searching gender setting
 *
 * @property genders available values to select
 * @property enabled true if UI setting is being displayed
 */
data class ProfileEditSearchGenderModule(
    val genders: List<SearchGender>,
    val enabled: Boolean = true,
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean get() = enabled


    /**
     * Missing only when search gender is unset and gender is set to something other than male or
     * female; a null gender never counts as missing.
     */
    override fun isMissingValue(profile: Profile): Boolean {
        if (!enabled) {
            // isMissingValue is only relevant when field is present in UI
            return false
        }

        val searchGender = profile.searchGender
        val gender = profile.gender
        return searchGender == null &&
            gender != null &&
            // only counts as missing when gender is neither male nor female
            gender != Gender.MALE &&
            gender != Gender.FEMALE
    }
}

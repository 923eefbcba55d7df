/*
 * Holds the gender choices for the edit screen; a profile counts as missing a gender only while
 * enabled and its gender is null.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.Profile

data class ProfileEditGenderModule(
    val genders: List<Gender>,
    val enabled: Boolean = true
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean
        get() = enabled

    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.gender == null
}

/*
 * First and last name module, enabled by default, with one text config per name. When enabled it
 * reports missing if either name is shorter than its config's minLength, and a null name counts as
 * length 0. For example, with minLength 2, a one-letter first name or no first name at all is
 * missing even when the last name is fine.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile

data class ProfileEditFirstLastNameModule(
    val enabled: Boolean = true,
    val firstNameConfig: ProfileEditTextModule,
    val lastNameConfig: ProfileEditTextModule,
): ProfileEditModuleConfig {

    override val isEnabled: Boolean get() = enabled

    override fun isMissingValue(profile: Profile): Boolean {
        return enabled && (
                ((profile.firstName?.length ?: 0) < firstNameConfig.minLength)
                || ((profile.lastName?.length ?: 0) < lastNameConfig.minLength)
                )
    }

}

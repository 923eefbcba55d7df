/*
 * Configures language selection over Locale options; the value counts as missing when enabled and
 * languages is either null or empty.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile
import java.util.Locale

data class ProfileEditLanguageModule(
    val enabled: Boolean = true,
    val payload: ProfileEditSelectModule<Locale>
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean
        get() = enabled

    override fun isMissingValue(profile: Profile): Boolean =
        enabled && profile.languages.isNullOrEmpty()
}

package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile

/**
 * Configuration for the screen's title
 *
 * @property enabled true if UI setting is being displayed
 * @property textKey reference to string translation
 */
data class ProfileEditTitleModule(
    val enabled: Boolean = true,
    val textKey: String
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean get() = enabled

    /**
     * Always true, even when disabled; no profile field is read here.
     */
    override fun isMissingValue(profile: Profile) = true
}

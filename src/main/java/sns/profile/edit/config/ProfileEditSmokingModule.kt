package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.Smoker

/**
 * Configuration for smoking setting
 *
 * @property payload values available to select
 * @property enabled true if UI setting is being displayed
 */
data class ProfileEditSmokingModule(
    val enabled: Boolean,
    val payload: ProfileEditSelectModule<Smoker>
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean get() = enabled

    /**
     * While enabled, any null smoker counts as missing; no other profile field is checked, and a
     * disabled module never reports missing.
     */
    override fun isMissingValue(profile: Profile): Boolean {
        // isMissingValue is only relevant when field is present in UI
        return enabled && profile.smoker == null
    }
}

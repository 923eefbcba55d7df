/*
 * Extends FeatureModuleConfig with a per-profile check for whether the module's field still needs
 * a value.
 */
package sns.profile.edit.config

import io.wondrous.sns.data.model.Profile

interface ProfileEditModuleConfig : FeatureModuleConfig {
    fun isMissingValue(profile: Profile): Boolean
}

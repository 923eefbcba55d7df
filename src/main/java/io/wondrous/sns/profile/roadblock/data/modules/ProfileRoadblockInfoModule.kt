/*
 * A module config that takes its enabled flag from the constructor and reports every profile as
 * missing a value, so any enabled trigger listing it asks for the roadblock.
 */
package io.wondrous.sns.profile.roadblock.data.modules

import io.wondrous.sns.data.model.Profile
import sns.profile.edit.config.ProfileEditModuleConfig

data class ProfileRoadblockInfoModule(
    val enabled: Boolean = true
) : ProfileEditModuleConfig {
    override val isEnabled: Boolean get() = enabled

    override fun isMissingValue(profile: Profile): Boolean {
        return true
    }
}

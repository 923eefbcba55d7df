/*
 * A named roadblock trigger, enabled by default, with no modules by default.
 */
package io.wondrous.sns.profile.roadblock.data

import sns.profile.edit.config.ProfileEditModuleConfig

data class ProfileRoadblockTrigger(
        val name: String,
        val enabled: Boolean = true,
        val modules: List<ProfileEditModuleConfig> = listOf()
)

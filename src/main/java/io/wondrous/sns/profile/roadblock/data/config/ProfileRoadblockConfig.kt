package io.wondrous.sns.profile.roadblock.data.config

import io.wondrous.sns.profile.roadblock.data.ProfileRoadblockTrigger

/**
 * Declares no members.
 */
interface ProfileRoadblockConfig {
    /** The roadblock configured for the trigger [name]. */
    fun getTrigger(name: String): ProfileRoadblockTrigger
}

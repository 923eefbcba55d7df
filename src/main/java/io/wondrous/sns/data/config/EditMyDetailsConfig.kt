/*
 * Pairs an enabled flag with roadblock triggers; the empty companion can host extensions.
 */
package io.wondrous.sns.data.config

import io.wondrous.sns.profile.roadblock.data.ProfileRoadblockTrigger

data class EditMyDetailsConfig(
        val enabled: Boolean,
        val triggers: List<ProfileRoadblockTrigger>
) {
    companion object
}

/*
 * Hands out reward and placement wrappers for named sub-containers of one config. Each call builds
 * a new wrapper over the "offers.<provider>" or "placements.<placement>" container, with no
 * caching.
 */
package io.wondrous.sns.data.config.internal

import android.annotation.SuppressLint
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.RewardsConfigV2

data class TmgRewardsConfigV2(
    val config: ConfigContainer
): RewardsConfigV2 {

    @SuppressLint("RestrictedApi")
    override fun getRewardConfig(providerName: String): TmgRewardConfig {
        return TmgRewardConfig(config.getContainer("offers.$providerName"))
    }

    @SuppressLint("RestrictedApi")
    override fun getRewardPlacementConfig(placementName: String): TmgRewardPlacementConfig {
        return TmgRewardPlacementConfig(config.getContainer("placements.$placementName"))
    }
}

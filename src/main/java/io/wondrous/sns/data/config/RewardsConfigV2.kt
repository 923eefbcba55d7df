/*
 * Looks up reward and reward placement settings by string key; by their declared types, both
 * results are never null.
 */
package io.wondrous.sns.data.config

import io.wondrous.sns.data.config.internal.TmgRewardConfig
import io.wondrous.sns.data.config.internal.TmgRewardPlacementConfig

interface RewardsConfigV2 {
    fun getRewardConfig(key: String): TmgRewardConfig
    fun getRewardPlacementConfig(key: String): TmgRewardPlacementConfig
}

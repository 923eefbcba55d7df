package io.wondrous.sns.data.model.rewards

import io.wondrous.sns.data.config.RewardConfigContainer
import io.wondrous.sns.data.model.RewardProviderConfig

/**
 * Configuration for rewarded video providers
 */
open class RewardedVideoConfig(
        config: RewardConfigContainer
) : RewardProviderConfig(config) {

    /**
     * The number of rewards one may receive
     */
    override val maxRewards: Int?
        get() = config.getCount()
}

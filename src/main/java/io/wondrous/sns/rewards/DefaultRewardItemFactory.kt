/*
 * Picks a reward item for a provider by comparing its type's apiName with the default type.
 */
package io.wondrous.sns.rewards

import io.wondrous.sns.data.model.rewards.RewardType
import io.wondrous.sns.rewards.rewarditem.RewardItem
import io.wondrous.sns.rewards.rewarditem.RewardedVideoRewardItem

import sns.rewards.RewardProvider

@Deprecated("To be replaced with a composite factory, with contributions from each third party type=>item")
internal class DefaultRewardItemFactory : RewardItem.Factory {

    override fun create(provider: RewardProvider): RewardItem {
        val rewardItem: RewardItem
        // A match creates a new rewarded video item on each call. Any other type gets whatever the
        // provider builds for an unknown item.
        if (provider.type.apiName == RewardType.defaultType.apiName) {
            rewardItem = RewardedVideoRewardItem()
        } else {
            rewardItem = provider.createUnknownItem()
        }
        return rewardItem
    }
}

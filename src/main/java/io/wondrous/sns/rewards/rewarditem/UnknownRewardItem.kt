/*
 * Keeps a type but reports 0, Android's null resource id, for both icon and description.
 */
package io.wondrous.sns.rewards.rewarditem

import io.wondrous.sns.data.model.rewards.RewardType

class UnknownRewardItem(val type: RewardType) : RewardItem() {
    override val descriptionRes: Int
        get() = 0

    override val iconRes: Int
        get() = 0
}

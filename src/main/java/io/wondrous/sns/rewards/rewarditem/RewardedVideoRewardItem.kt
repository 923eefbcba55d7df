/*
 * A reward entry with a fixed video icon and menu text whatever its type, which defaults to
 * RewardType.defaultType.
 */
package io.wondrous.sns.rewards.rewarditem

import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.rewards.RewardType

class RewardedVideoRewardItem(
    val type: RewardType = RewardType.defaultType
) : RewardItem() {

    val icon = R.drawable.ic_bc_earn_video
    val description = R.string.sns_reward_menu_video

    override val descriptionRes: Int
        get() = description

    override val iconRes: Int
        get() = icon
}

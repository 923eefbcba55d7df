/*
 * A reward entry built from resource ids, mapping its icon and description onto the abstract
 * RewardItem getters.
 */
package io.wondrous.sns.rewards.rewarditem

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.wondrous.sns.data.model.rewards.RewardType

data class DataRewardItem(
    val type: RewardType,
    @DrawableRes val icon: Int,
    @StringRes val description: Int,
    @StringRes val earnText: Int,
    val buttonPayoutAmount: Int? = null
) : RewardItem() {
    override val descriptionRes: Int
        get() = description

    override val iconRes: Int
        get() = icon
}

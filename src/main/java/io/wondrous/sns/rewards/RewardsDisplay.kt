package io.wondrous.sns.rewards

import androidx.annotation.DrawableRes

/**
 * Shows a reward offer: the amount of currency to earn, its icon and the offer's own icon.
 */
interface RewardsDisplay {

    fun setCurrencyIcon(@DrawableRes drawableResId: Int)

    fun setRewardAmount(amount: String)

    fun setMainIcon(@DrawableRes drawableResId: Int)

    fun setMainIcon(imageUrl: String)
}

/*
 * Base for reward entries whose subclasses supply string and drawable resource ids; Factory builds
 * one entry from a RewardProvider.
 */
package io.wondrous.sns.rewards.rewarditem

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import sns.rewards.RewardProvider

abstract class RewardItem {
    /**
     * Starts true for every entry and can be changed by callers.
     */
    var enabled: Boolean = true

    @get:StringRes
    abstract val descriptionRes: Int

    @get:DrawableRes
    abstract val iconRes: Int

    interface Factory {
        fun create(provider: RewardProvider): RewardItem
    }
}

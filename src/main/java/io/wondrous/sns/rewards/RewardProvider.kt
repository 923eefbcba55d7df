/*
 * A thin subclass that passes the context to AbstractRewardProvider. It is marked deprecated at
 * ERROR level, so any Kotlin reference to it fails to compile and the IDE offers
 * sns.rewards.RewardProvider as the replacement.
 */
package io.wondrous.sns.rewards

import android.content.Context
import sns.rewards.AbstractRewardProvider

@Deprecated(
    message = "To remove confusion, either subclass sns.rewards.AbstractRewardProvider or " +
        "implement sns.rewards.RewardProvider.",
    replaceWith = ReplaceWith(expression = "RewardProvider", imports = ["sns.rewards.RewardProvider"]),
    level = DeprecationLevel.ERROR)
abstract class RewardProvider(context: Context) : AbstractRewardProvider(context)

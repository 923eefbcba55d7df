/*
 * Deprecated subclass that adds nothing to RewardProviderConfig: it only passes the config
 * container to the parent, so callers can use RewardProviderConfig directly.
 */
package io.wondrous.sns.data.model.rewards

import io.wondrous.sns.data.config.RewardConfigContainer
import io.wondrous.sns.data.model.RewardProviderConfig

@Deprecated(
        message = "Unnecessary wrapper around `RewardProviderConfig`",
        replaceWith = ReplaceWith(
                expression = "RewardProviderConfig",
                imports = ["io.wondrous.sns.data.model.RewardProviderConfig"]
        )
)
open class OffersConfig(
        config: RewardConfigContainer
) : RewardProviderConfig(config)

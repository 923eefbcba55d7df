/*
 * Decides per network code whether two cross-network behaviours apply, using string lists from
 * config where an absent or empty list means every network qualifies.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.CrossNetworkCompatibilityConfig
import io.wondrous.sns.data.experiment.StringListExperiment

class TmgCrossNetworkCompatibilityConfig(private val config: ConfigContainer = EmptyConfigContainer()): CrossNetworkCompatibilityConfig {

    override fun isEnabledFor(network: String): Boolean {
        val networkCodes = miniprofileChatActions.getValue(config)
        // Example: with list ["a", "b"], "a" gives true and "c" gives false; with the default
        // empty list, any network gives true.
        return networkCodes.isNullOrEmpty() || networkCodes.contains(network)
    }

    override fun isAllowedFor(network: String): Boolean {
        val networkCodes = shouldHostAppDisplayProfile.getValue(config)
        return networkCodes.isNullOrEmpty() || networkCodes.contains(network)
    }

    companion object {
        val miniprofileChatActions = StringListExperiment.create("crossNetworkCompatibility.miniprofileChatActions", emptyList())
        val shouldHostAppDisplayProfile = StringListExperiment.create("crossNetworkCompatibility.shouldHostAppDisplayProfile", emptyList())
    }

}

package io.wondrous.sns.data.model

import io.wondrous.sns.data.config.RewardConfigContainer

/**
 * The config for a reward provider.
 *
 * @param config The configuration values.
 */
open class RewardProviderConfig(val config: RewardConfigContainer) {

    /**
     * The maximum amount of rewards, or null when there is no limit.
     *
     * Override this to provide a limit.
     */
    open val maxRewards: Int?
        get() = null

    /**
     * Finds the reward config named [placementName] whose offer type is [offerType].
     * A config without an offer type matches any [offerType].
     */
    fun findConfig(placementName: String, offerType: String): RewardConfigContainer? {
        // The first match in list order wins. A config without a name never matches.
        return config.getRewards().find { config ->
            config.getString("name", null) == placementName &&
                    config.getString("offerType", offerType) == offerType
        }
    }

    /**
     * Equal only to the exact same runtime class with an equal config. Anything else falls back to
     * identity.
     */
    final override fun equals(other: Any?): Boolean {
        return if (other is RewardProviderConfig && javaClass == other.javaClass) {
            config == other.config
        } else {
            super.equals(other)
        }
    }

    /**
     * Mixes in the class so hashCode stays consistent with equals across subclasses.
     */
    final override fun hashCode(): Int {
        return javaClass.hashCode() xor config.hashCode()
    }

    final override fun toString(): String {
        return "RewardProviderConfig($config)"
    }
}

/*
 * Wraps one reward provider's container and exposes its amount, enabled flag and nested
 * placements. Each placement is wrapped again as this same type.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.RewardConfigContainer

data class TmgRewardConfig(
    val config: ConfigContainer
): RewardConfigContainer {

    override fun getString(key: String, defaultValue: String?): String? {
        return config.getString(key, defaultValue)
    }

    override fun getCount(): Int {
        // An absent "amount" key yields 0.
        return config.getInt("amount", 0)
    }

    override fun isEnabled(): Boolean {
        return config.getBoolean("enabled", false)
    }

    override fun getRewards(): ArrayList<TmgRewardConfig> {
        // Each child of "placements" becomes its own wrapper, collected into a new list on every
        // call.
        return config.getChildContainers("placements").mapTo(ArrayList()) { TmgRewardConfig(it) }
    }

    override fun toString(): String {
        return "TmgRewardConfig($config)"
    }
}

/*
 * Heartbeat settings: an on/off flag, an increment, and a rate stored as an amount plus its unit,
 * converted on each read.
 */
package io.wondrous.sns.data.config

import java.util.concurrent.TimeUnit

data class HeartbeatConfigImpl(
        private val enabled: Boolean,
        private val rate: Pair<Long, TimeUnit>,
        override val increment: Int
) : HeartbeatConfig {

    override val isEnabled: Boolean
        get() = enabled

    override val rateInMillis: Long
        get() = rate.second.toMillis(rate.first)

    /**
     * Truncates to whole seconds, so a rate of (1500, MILLISECONDS) gives 1500 from rateInMillis
     * but 1 here.
     */
    val rateInSeconds: Int
        get() = rate.second.toSeconds(rate.first).toInt()
}

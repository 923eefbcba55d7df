/*
 * Supplies the host app's heartbeat intervals object, calling intervals() on each invoke.
 */
package io.wondrous.sns.data.config.internal

class TmgLiveConfigHeartbeatConfig2(private val config: TmgLiveConfig) : () -> HeartbeatIntervalsConfig {
    override fun invoke(): HeartbeatIntervalsConfig = config.hostAppConfig.heartbeat().intervals()
}

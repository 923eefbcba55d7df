/*
 * Supplies the host app's heartbeat enabled flag, read fresh on each call.
 */
package io.wondrous.sns.data.config.internal

class TmgLiveConfigHeartbeatConfig3(private val config: TmgLiveConfig) : () -> Boolean {
    override fun invoke(): Boolean = config.hostAppConfig.heartbeat().enabled
}

/*
 * Supplies the host app's heartbeat interval as an Int, read fresh on each call.
 */
package io.wondrous.sns.data.config.internal

class TmgLiveConfigHeartbeatConfig1(private val config: TmgLiveConfig) : () -> Int {
    override fun invoke(): Int = config.hostAppConfig.heartbeat().interval
}

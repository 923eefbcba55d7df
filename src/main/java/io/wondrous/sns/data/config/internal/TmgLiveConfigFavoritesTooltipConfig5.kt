/*
 * Returns the host app's favorites tooltip minWatchTime value, typed as Any?.
 */
package io.wondrous.sns.data.config.internal

class TmgLiveConfigFavoritesTooltipConfig5(private val config: TmgLiveConfig) : () -> Any? {
    override fun invoke(): Any? = config.hostAppConfig.favoritesTooltip().minWatchTime
}

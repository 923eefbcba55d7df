/*
 * Returns the host app's favorites tooltip duration value, typed as Any?.
 */
package io.wondrous.sns.data.config.internal

class TmgLiveConfigFavoritesTooltipConfig3(private val config: TmgLiveConfig) : () -> Any? {
    override fun invoke(): Any? = config.hostAppConfig.favoritesTooltip().duration
}

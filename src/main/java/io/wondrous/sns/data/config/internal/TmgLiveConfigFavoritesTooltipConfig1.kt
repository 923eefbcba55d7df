/*
 * Returns the host app's favorites tooltip enabled value, typed as Any?.
 */
package io.wondrous.sns.data.config.internal

class TmgLiveConfigFavoritesTooltipConfig1(private val config: TmgLiveConfig) : () -> Any? {
    override fun invoke(): Any? = config.hostAppConfig.favoritesTooltip().enabled
}

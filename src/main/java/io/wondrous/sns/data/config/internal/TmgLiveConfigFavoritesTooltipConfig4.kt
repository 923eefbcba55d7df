/*
 * Returns the host app's favorites tooltip maxShowCount value, typed as Any?.
 */
package io.wondrous.sns.data.config.internal

class TmgLiveConfigFavoritesTooltipConfig4(private val config: TmgLiveConfig) : () -> Any? {
    override fun invoke(): Any? = config.hostAppConfig.favoritesTooltip().maxShowCount
}

/*
 * Returns the host app's favorites tooltip showDelay value, typed as Any?.
 */
package io.wondrous.sns.data.config.internal

class TmgLiveConfigFavoritesTooltipConfig2(private val config: TmgLiveConfig) : () -> Any? {
    override fun invoke(): Any? = config.hostAppConfig.favoritesTooltip().showDelay
}

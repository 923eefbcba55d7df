/*
 * Bundles four TMG endpoint strings into one immutable value that implements both TmgApiConfig and
 * TmgEconomyConfig. A single instance can therefore be passed to either consumer, and each
 * override returns one constructor field.
 */
package io.wondrous.sns.live

import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig

data class SnsTmgUrls(
    val tmgApiBaseUrl: String,
    val webSocketUrl: String,
    val rewardsBaseUrl: String,
    val giftBaseUrl: String
) : TmgApiConfig, TmgEconomyConfig {

    override val apiBaseUrl: String
        get() = giftBaseUrl

    override val apiKey: String
        get() = rewardsBaseUrl

    override val baseUrl: String
        get() = webSocketUrl

    override val apiKey2: String
        get() = tmgApiBaseUrl
}

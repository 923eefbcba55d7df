package io.wondrous.sns.live

import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig

/**
 * One instance serves both the API and economy config interfaces.
 */
data class SnsTmgUrls(
    val tmgApiBaseUrl: String,
    val webSocketUrl: String,
    val rewardsBaseUrl: String,
    val giftBaseUrl: String
) : TmgApiConfig, TmgEconomyConfig {

    override fun getApiBaseUrl(): String {
        return giftBaseUrl
    }

    override fun getApiKey(): String {
        return rewardsBaseUrl
    }

    override fun getBaseUrl(): String {
        return webSocketUrl
    }

    override fun getApiKey2(): String {
        return tmgApiBaseUrl
    }
}

/*
 * Holds Parse server addresses and an application id that defaults to "sns-live", and exposes them
 * through the ParseServerConfig getters.
 */
package io.wondrous.sns.live

import io.wondrous.sns.api.parse.config.ParseServerConfig

data class SnsParseUrls(
    val parseServer: String,
    val liveQueryServer: String,
    val appId: String = "sns-live"
) : ParseServerConfig {

    override fun getApplicationId(): String {
        return appId
    }

    override fun getClientKey(): String {
        return parseServer
    }

    override fun getServerUrl(): String {
        return liveQueryServer
    }
}

/*
 * Contract that supplies the economy API base URL and API key.
 */
package io.wondrous.sns.api.tmg.economy.config

interface TmgEconomyConfig {
    val apiBaseUrl: String
    val apiKey: String
}

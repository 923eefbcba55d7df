/*
 * Loads every design token with one GET on the shared Ktor client and decodes the response body
 * into a map from string keys to token responses.
 */
package de.calrivex.rubik.api

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.api.BaseApi
import de.calrivex.rubik.api.model.ApiDesignTokensResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.http.HttpMethod

class ThemeApiImpl(
    client: HttpClient,
    private val configurationProvider: ConfigurationProvider,
) : ThemeApi, BaseApi(client) {

    override suspend fun getDesignTokens(): Map<String, ApiDesignTokensResponse> {
        // "all.json" is appended straight onto environmentName with no separator added, so
        // environmentName supplies the full prefix.
        return client.request(configurationProvider.environmentName + "all.json") {
            method = HttpMethod.Get
        }.body()
    }
}

/*
 * Fetches the country code over HTTP and returns the decoded reply, using the client that BaseApi
 * holds. CountryDetectionModule registers it as the single shared CountryDetectionApi.
 */
package de.calrivex.countrydetection.client.api

import de.calrivex.core.api.BaseApi
import de.calrivex.countrydetection.client.model.ApiCountryDetectionResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

internal class CountryDetectionApiImpl(
    client: HttpClient
) : BaseApi(client), CountryDetectionApi {
    override suspend fun getCountryLocation(): ApiCountryDetectionResponse {
        // The setting "calrivex.geocheck.url" points the check at another host (e.g. a test server).
        val response = client.get(System.getProperty("calrivex.geocheck.url") ?: "https://geocheck.example/countrycode")
        // Decoding needs the countrycode field, because it has no default value.
        val body = response.body<ApiCountryDetectionResponse>()

        return body
    }
}

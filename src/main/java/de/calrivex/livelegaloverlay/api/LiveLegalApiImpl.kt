/*
 * Fetches legal overlay content over HTTP for a location's country code. It builds a fixed query
 * string and appends it to the configured stream URL path. It then runs a GET with the shared
 * client and wraps the raw response body in ApiLiveLegalData.
 */
package de.calrivex.livelegaloverlay.api

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.api.BaseMiddlewareApi
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.livelegaloverlay.model.ApiLiveLegalData
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareGet

class LiveLegalApiImpl(
    client: HttpClient,
    private val configurationProvider: ConfigurationProvider,
) : BaseMiddlewareApi(client, configurationProvider),
    LiveLegalApi {

    override suspend fun getLegalData(location: CountryLocation): ApiLiveLegalData {
        val parameter =
            "?product=liveapp&os=android&device=phone&country=${location.getCountryCode()}"

        // The path is appended directly to streamUrl, so that base value needs its own trailing
        // slash.
        val url = "${configurationProvider.streamUrl}legal/legaloverlay$parameter"

        val response = client.prepareGet(url)

        // The body is read as plain text without deserialization.
        val data = response.execute().body<String>()
        return ApiLiveLegalData(data)
    }
}

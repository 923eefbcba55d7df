/*
 * Fetches show data over HTTP with Ktor by sending a GET to the configured stream URL plus
 * "lanes", passing all IDs in one query parameter and deserializing the response body into
 * ApiShowsResponse.
 */
package de.calrivex.shows.client.api

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.api.BaseMiddlewareApi
import de.calrivex.shows.client.model.ApiShowsResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

internal class ShowsApiImpl(
  client: HttpClient,
  private val configurationProvider: ConfigurationProvider,
) : BaseMiddlewareApi(client, configurationProvider), ShowsApi {
  override suspend fun getTvShowData(ids: List<String>): ApiShowsResponse {
    // The path is added by plain string concatenation, so streamUrl must already end with a path
    // separator for the URL to be well formed.
    return client.get(configurationProvider.streamUrl + "lanes") {
      // IDs are joined with commas into one value, so ["a", "b"] becomes ids=a,b, and an empty
      // list gives an empty ids value.
      parameter("ids", ids.joinToString(","))
    }.body()
  }
}

/*
 * Implements UIBuilderApi with Ktor GET requests to the ui endpoint under
 * configurationProvider.streamUrl. Each call passes the page as the path query parameter and
 * decodes the body into the declared response type.
 */
package de.calrivex.uibuilder.client.api

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.api.BaseMiddlewareApi
import de.calrivex.uibuilder.client.model.ContentPageRequestResponse
import de.calrivex.uibuilder.client.model.LivestreamsEntranceResponse
import de.calrivex.uibuilder.client.model.UIComponentsRequestResponse

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

internal class UIBuilderApiImpl(
  client: HttpClient,
  private val configurationProvider: ConfigurationProvider,
) : BaseMiddlewareApi(client, configurationProvider), UIBuilderApi {
  /**
   * streamUrl is joined to "ui" with no separator, so it must end with a slash.
   */
  public override suspend fun getLivestreamsEntrance(): LivestreamsEntranceResponse =
      client.get("${configurationProvider.streamUrl}ui?path=/livestreams/entrance").body()

  public override suspend fun getAdditionalComponents(): ContentPageRequestResponse =
      client.get("${configurationProvider.streamUrl}ui?path=/tvog/so-geht-es").body()

  /**
   * path goes into the query as given, so passing "/livestreams/entrance" requests the same URL as
   * getLivestreamsEntrance but decodes it as UIComponentsRequestResponse.
   */
  public override suspend fun getUIComponents(path: String): UIComponentsRequestResponse =
      client.get("${configurationProvider.streamUrl}ui?path=${path}").body()
}

/*
 * Declares suspend calls that fetch UI-builder content: two fixed pages and one page chosen by a
 * path string, each with its own response type.
 */
package de.calrivex.uibuilder.client.api

import de.calrivex.uibuilder.client.model.ContentPageRequestResponse
import de.calrivex.uibuilder.client.model.LivestreamsEntranceResponse
import de.calrivex.uibuilder.client.model.UIComponentsRequestResponse

public interface UIBuilderApi {
  public suspend fun getLivestreamsEntrance(): LivestreamsEntranceResponse

  public suspend fun getAdditionalComponents(): ContentPageRequestResponse

  public suspend fun getUIComponents(path: String): UIComponentsRequestResponse
}

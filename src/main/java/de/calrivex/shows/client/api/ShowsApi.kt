/*
 * Declares a suspend call that fetches show data for a list of IDs.
 */
package de.calrivex.shows.client.api

import de.calrivex.shows.client.model.ApiShowsResponse

interface ShowsApi {
  suspend fun getTvShowData(ids: List<String>): ApiShowsResponse
}

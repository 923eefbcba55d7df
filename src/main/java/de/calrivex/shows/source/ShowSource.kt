/*
 * Declares a source that streams shows by id and lets callers refresh them on demand.
 */
package de.calrivex.shows.source

import de.calrivex.shows.domain.model.Show
import kotlinx.coroutines.flow.Flow

interface ShowSource {
    fun observeShow(showId: String): Flow<Show>

    suspend fun refreshShows(ids: List<String>)

    fun observeShows(ids: List<String>): Flow<List<Show>>
}

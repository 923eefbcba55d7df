package de.calrivex.shows.source

import de.calrivex.core.utils.createStateSharedFlow
import de.calrivex.shows.client.api.ShowsApi
import de.calrivex.shows.client.mapper.ApiShowMapper
import de.calrivex.shows.domain.model.Show
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart

class ShowSourceImpl(
    private val showsApi: ShowsApi,
    private val apiShowMapper: ApiShowMapper,
) : ShowSource {

    private val showFlows = mutableMapOf<String, MutableSharedFlow<Show>>()

    /**
     * Always refetches when collection starts, even if the show is already cached.
     */
    override fun observeShow(showId: String): Flow<Show> = observeShowFlow(showId, refresh = true)

    override suspend fun refreshShows(ids: List<String>) {
        val response = showsApi.getTvShowData(ids)
        val responseShows = response.response.data

        responseShows.forEach {
            // Creating the flow here registers the id, so later observeShows calls skip their own
            // fetch for it.
            showFlows.getOrPut(it.id) { createStateSharedFlow() }
                .emit(apiShowMapper.toShow(it))
        }

        // Requested shows missing from the response get the empty placeholder
        (ids - responseShows.map { it.id }.toSet()).forEach {
            showFlows.getOrPut(it) { createStateSharedFlow() }
                .emit(Show.EMPTY)
        }
    }

    /**
     * The fetch decision is made when observeShows is called, not when it is collected. Shows
     * equal to Show.EMPTY are dropped, so list positions need not match ids.
     */
    override fun observeShows(ids: List<String>): Flow<List<Show>> =
        combine(
            ids.map { id ->
                // If we never received this show, we need to fetch it
                observeShowFlow(id, refresh = !showFlows.contains(id))
                    // Skip consecutive emissions of the same show
                    .distinctUntilChanged()
            },
        ) { values ->
            // Dropping fallback values meaning that we can return a
            // list of shorter size
            values
                .toList()
                .filter { it != Show.EMPTY }
        }

    fun observeShowFlow(showId: String, refresh: Boolean): Flow<Show> =
        showFlows.getOrPut(showId) { createStateSharedFlow() }
            .onStart {
                if (refresh) {
                    // Runs for every new collector, so each collection sends its own request.
                    refreshShows(listOf(showId))
                }
            }
}

/*
 * Emits the broadcasts the source observes for a given parameter, dropping any that lack the
 * BRANDSAFE badge while the user is flagged underaged; a new list is produced whenever either
 * input flow emits.
 */
package de.calrivex.broadcasts.domain.usecase

import de.calrivex.broadcasts.domain.model.Badge
import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.broadcasts.source.BroadcastSource
import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.user.domain.usecase.QueryIsUserUnderaged
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * A UseCase that queries broadcasts for specific tag.
 */
class QueryBroadcastsForTag(
    private val broadcastSource: BroadcastSource,
    private val queryIsUserUnderaged: QueryIsUserUnderaged
) : QueryUseCaseWithParam<String, List<Broadcast>> {

    /**
     * The param goes unchanged to observeBroadcasts, and each invoke builds a fresh combined flow.
     */
    operator fun invoke(param: String): Flow<List<Broadcast>> =
        combine(
            broadcastSource.observeBroadcasts(param),
            queryIsUserUnderaged()
        ) { broadcasts, underAged ->
            if (underAged) {
                broadcasts.filter { broadcast ->
                    broadcast.badges.any { it == Badge.BRANDSAFE }
                }
            } else {
                // Adults receive the source list exactly as it was emitted.
                broadcasts
            }
        }
}

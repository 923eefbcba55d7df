/*
 * Filters the source's joynMeBroadcasts stream by age: when the underage flag is true only
 * BRANDSAFE-badged broadcasts are emitted, otherwise the source list passes through; it is the
 * same combine-and-filter as the general broadcast query, over a different source flow.
 */
package de.calrivex.broadcasts.domain.usecase

import de.calrivex.broadcasts.domain.model.Badge
import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.broadcasts.source.BroadcastSource
import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.user.domain.usecase.QueryIsUserUnderaged
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * A UseCase that provides age-aware Joyn Me [Broadcast]s.
 */
class QueryJoynMeBroadcasts(
    private val broadcastSource: BroadcastSource,
    private val queryIsUserUnderaged: QueryIsUserUnderaged
) : QueryUseCase<List<Broadcast>> {

    operator fun invoke(): Flow<List<Broadcast>> =
        combine(
            broadcastSource.joynMeBroadcasts,
            queryIsUserUnderaged()
        ) { broadcasts, underAged ->
            if (underAged) {
                // A broadcast with an empty badge list is removed here.
                broadcasts.filter { broadcast ->
                    broadcast.badges.any { it == Badge.BRANDSAFE }
                }
            } else {
                broadcasts
            }
        }
}

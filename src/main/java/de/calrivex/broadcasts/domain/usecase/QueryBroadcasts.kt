/*
 * Joins the source's broadcast list with the user's underage flag, emitting the full list for
 * adults and only BRANDSAFE-badged broadcasts for underaged users.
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
 * A UseCase that provides age-aware [Broadcast]s.
 */
class QueryBroadcasts(
    private val broadcastSource: BroadcastSource,
    private val queryIsUserUnderaged: QueryIsUserUnderaged
) : QueryUseCase<List<Broadcast>> {

    /**
     * combine waits for a first value from both flows, then recomputes on each new emission of
     * either.
     */
    operator fun invoke(): Flow<List<Broadcast>> =
        combine(
            broadcastSource.broadcasts,
            queryIsUserUnderaged()
        ) { broadcasts, underAged ->
            if (underAged) {
                // E.g. three broadcasts, one badged BRANDSAFE, yield a one-item list.
                broadcasts.filter { broadcast ->
                    broadcast.badges.any { it == Badge.BRANDSAFE }
                }
            } else {
                broadcasts
            }
        }
}

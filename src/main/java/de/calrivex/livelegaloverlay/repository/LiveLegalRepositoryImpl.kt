/*
 * Joins country-keyed legal text with acceptance flags stored locally per user. One shared flow of
 * the current user id drives both acceptance methods: reads switch to the latest user's stored
 * flag, and the accept call writes for whichever id is current.
 */
package de.calrivex.livelegaloverlay.repository

import de.calrivex.core.utils.shareReplayLatest
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.livelegaloverlay.model.LiveLegalData
import de.calrivex.livelegaloverlay.source.LiveLegalSource
import de.calrivex.livelegaloverlay.source.LocalLiveLegalSource
import de.calrivex.user.domain.model.UserId
import de.calrivex.user.domain.usecase.QueryUserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

internal class LiveLegalRepositoryImpl(
    queryUserId: QueryUserId,
    private val localLiveLegalSource: LocalLiveLegalSource,
    private val liveLegalSource: LiveLegalSource
) : LiveLegalRepository {

    private val userIdFlow: SharedFlow<UserId> = queryUserId().shareReplayLatest()

    /**
     * Delegates directly to the legal text source, so acceptance state has no effect on what is
     * emitted.
     */
    override fun observeLiveLegalData(countryLocation: CountryLocation): Flow<LiveLegalData> =
        liveLegalSource.observeLegalData(countryLocation)

    // Users without a valid id are never considered to have accepted.
    override fun isLegalAccepted(): Flow<Boolean> =
        userIdFlow.flatMapLatest { userId ->
            if (userId.value.isNotEmpty()) localLiveLegalSource.observeLegalAccepted(userId.value)
            else flowOf(false)
        }

    override suspend fun acceptLegalRequirements() {
        // Suspends until the shared flow delivers an id, then uses only that one value.
        val userIdValue = userIdFlow.first().value
        // An empty id throws IllegalStateException, so callers must expect this call to fail for
        // users without an id.
        check(userIdValue.isNotEmpty()) { "User can't accept Legal requirements because he doesn't have valid UserId" }
        localLiveLegalSource.acceptLegalRequirements(userIdValue)
    }
}

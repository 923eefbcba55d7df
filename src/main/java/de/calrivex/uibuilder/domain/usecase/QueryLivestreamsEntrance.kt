/*
 * Exposes the livestreams entrance as a flow: invoking the use case returns the
 * livestreamsEntrance flow of LivestreamsEntranceSource directly, with no mapping or filtering.
 */
package de.calrivex.uibuilder.domain.usecase

import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.uibuilder.domain.model.LivestreamsEntrance
import de.calrivex.uibuilder.source.livestreamsEntrance.LivestreamsEntranceSource
import kotlinx.coroutines.flow.Flow

class QueryLivestreamsEntrance(
    private val livestreamsEntranceSource: LivestreamsEntranceSource
) : QueryUseCase<LivestreamsEntrance> {
    operator fun invoke(): Flow<LivestreamsEntrance> = livestreamsEntranceSource.livestreamsEntrance

}

/*
 * Stores the navigation error flag in a shared flow from createStateSharedFlow; send emits into it
 * and observe reads from it.
 */
package de.calrivex.showdetails.source

import de.calrivex.core.utils.createStateSharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

class ShowNavigationErrorPublisherImpl: ShowNavigationErrorPublisher{

    val errorFlow = createStateSharedFlow<Boolean>()

    /**
     * distinctUntilChanged drops consecutive repeats, so sending true twice gives a collector one
     * true.
     */
    override fun observe(): Flow<Boolean> = errorFlow.distinctUntilChanged()

    override suspend fun send(value: Boolean) = errorFlow.emit(value)

}

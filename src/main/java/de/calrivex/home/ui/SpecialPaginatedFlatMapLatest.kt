/*
 * Forwards every item list from a paginated source's items flow to the given collector, suspending
 * until that flow completes.
 */
package de.calrivex.home.ui

import de.calrivex.core.utils.PaginatedSourceImpl
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class SpecialPaginatedFlatMapLatest {

    suspend operator fun <T> invoke(
        collector: FlowCollector<List<T>>,
        source: PaginatedSourceImpl<*, T>
    ) {
        collector.emitAll(source.items)
    }
}

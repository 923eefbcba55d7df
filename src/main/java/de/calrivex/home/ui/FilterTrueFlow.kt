/*
 * Wraps the upstream Boolean flow and collects it through FilterTrueCollector, so downstream
 * collectors only ever receive true.
 */
package de.calrivex.home.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilterTrueFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            FilterTrueCollector(
                collector = collector
            )
        )
    }
}

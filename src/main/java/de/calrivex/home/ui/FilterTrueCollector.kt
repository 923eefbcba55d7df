/*
 * Passes only true values on to the wrapped collector and drops every false value.
 */
package de.calrivex.home.ui

import kotlinx.coroutines.flow.FlowCollector

internal class FilterTrueCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            collector.emit(value)
        }
    }
}

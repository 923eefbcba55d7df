/*
 * Calls the view model's refreshShows for every Unit that the collected flow emits.
 */
package de.calrivex.home.ui

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshCollector(private val viewModel: HomeViewModel) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel.refreshShows()
    }

}

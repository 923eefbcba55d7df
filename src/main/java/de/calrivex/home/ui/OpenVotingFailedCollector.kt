/*
 * Turns every Unit signal from upstream into an OpenVotingFailed state with failed set to true,
 * and forwards it downstream.
 */
package de.calrivex.home.ui

import kotlinx.coroutines.flow.FlowCollector

internal class OpenVotingFailedCollector(private val collector: FlowCollector<HomeViewState.OpenVotingFailed>) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val openVotingFailed = HomeViewState.OpenVotingFailed(
            failed = true
        )
        collector.emit(openVotingFailed)
    }
}

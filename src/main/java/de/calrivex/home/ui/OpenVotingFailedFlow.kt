/*
 * Wraps the upstream Unit flow and collects it through OpenVotingFailedCollector, so each upstream
 * emission reaches downstream as one OpenVotingFailed(failed = true).
 */
package de.calrivex.home.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OpenVotingFailedFlow(private val upstream: Flow<Unit>) :
    Flow<HomeViewState.OpenVotingFailed> {
    override suspend fun collect(collector: FlowCollector<HomeViewState.OpenVotingFailed>) {
        upstream.collect(
            OpenVotingFailedCollector(
                collector = collector
            )
        )
    }
}

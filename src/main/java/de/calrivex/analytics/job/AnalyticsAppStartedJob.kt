/*
 * Logs an APP_OPEN analytics event each time the observed app state is FOREGROUND. run starts
 * collecting the flow in applicationScope and returns at once, so each call to run adds another
 * collector.
 */
package de.calrivex.analytics.job

import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.Event
import de.calrivex.appstate.model.AppState
import de.calrivex.appstate.source.AppStartedJob
import de.calrivex.appstate.source.AppStatePublisher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

class AnalyticsAppStartedJob (
    private val appStatePublisher: AppStatePublisher,
    private val analyticsWrapper: AnalyticsWrapper,
    private val applicationScope: CoroutineScope,
) :
    AppStartedJob {

    override fun run() {
        // map is used only for its side effect, and launchIn is what collects the flow.
        appStatePublisher.observe().map {
            if (it == AppState.FOREGROUND) {
                analyticsWrapper.logEvent(Event.APP_OPEN, null)
            }
        }.launchIn(applicationScope)
    }
}

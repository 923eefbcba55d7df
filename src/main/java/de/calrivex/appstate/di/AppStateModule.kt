/*
 * Registers the app state publisher as a singleton, plus a list of AppStartedJob instances
 * resolved from two named bindings in the listed order.
 */
package de.calrivex.appstate.di

import de.calrivex.appstate.source.AppStartedJob
import de.calrivex.appstate.source.AppStatePublisher
import de.calrivex.appstate.source.AppStatePublisherImpl
import org.koin.core.qualifier.named
import org.koin.dsl.module

val appStateModule = module {

    single<AppStatePublisher> {
        AppStatePublisherImpl()
    }

    single<List<AppStartedJob>>(named("appStartedJobs")) {
        listOf(
            get<AppStartedJob>(named("AnalyticsAppStartedJob")),
            get<AppStartedJob>(named("refreshScreenAppStartedJob")),
        )
    }
}

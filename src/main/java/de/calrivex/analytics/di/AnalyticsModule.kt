/*
 * Registers the analytics singletons with Koin. Each get() resolves a constructor dependency from
 * the Koin graph, so DataDogWrapper, the configuration provider, the app state publisher and the
 * object named "APPLICATION_SCOPE" must be declared in some loaded module. Koin creates singles
 * lazily, on first lookup, and then reuses that instance.
 */
package de.calrivex.analytics.di

import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.AnalyticsWrapperImpl
import de.calrivex.analytics.crashReporting.CrashReportingWrapper
import de.calrivex.analytics.crashReporting.CrashReportingWrapperImpl
import de.calrivex.analytics.internalTracker.InternalTracker
import de.calrivex.analytics.internalTracker.InternalTrackerImpl
import de.calrivex.analytics.job.AnalyticsAppStartedJob
import de.calrivex.appstate.source.AppStartedJob
import org.koin.android.ext.koin.androidApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module

val analyticsModule = module {
    // Bound to the interface type, so consumers ask for AnalyticsWrapper and get this
    // implementation.
    single<AnalyticsWrapper> {
        AnalyticsWrapperImpl(
            internalTracker = get(),
            crashReportingWrapper = get(),
            dataDogWrapper = get()
        )
    }
    single<CrashReportingWrapper> {
        CrashReportingWrapperImpl(
            application = androidApplication()
        )
    }
    single<InternalTracker> {
        InternalTrackerImpl(
            application = androidApplication(),
            configurationProvider = get(),
            applicationScope = get(named("APPLICATION_SCOPE"))
        )
    }
    // Registered under a qualifier, so a lookup must use the name "AnalyticsAppStartedJob" to get
    // this AppStartedJob.
    single<AppStartedJob>(named("AnalyticsAppStartedJob")) {
        AnalyticsAppStartedJob(
            analyticsWrapper = get(),
            appStatePublisher = get(),
            applicationScope = get(named("APPLICATION_SCOPE"))
        )
    }
}

package de.calrivex.application

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.di.analyticsModule
import de.calrivex.appsettings.di.appSettingsModule
import de.calrivex.appstate.di.appStateModule
import de.calrivex.appstate.source.AppStartedJob
import de.calrivex.appupdate.di.appUpdateModule
import de.calrivex.authorization.di.authorizationModule
import de.calrivex.configuration.di.configurationModule
import de.calrivex.broadcasts.di.broadcastsModule
import de.calrivex.channels.di.channelsModule
import de.calrivex.consentManagement.di.consentManagementModule
import de.calrivex.liveInteractionBar.di.liveInteractionBarModule
import de.calrivex.livelegaloverlay.di.liveLegalOverlayModule
import de.calrivex.mediaPlayer.di.mediaPlayerModule
import de.calrivex.profile.di.profileModule
import de.calrivex.shows.di.showsModule
import de.calrivex.uibuilder.di.uiBuilderModule
import de.calrivex.user.di.userModule
import de.calrivex.configuration.domain.model.CalriVexBuildTypes
import de.calrivex.core.di.networkModule
import de.calrivex.core.di.publisherModule
import de.calrivex.core.di.threadingModule
import de.calrivex.core.di.utilsModule
import de.calrivex.countrydetection.di.countryDetectionModule
import de.calrivex.database.di.databaseModule
import de.calrivex.datadog.di.dataDogModule
import de.calrivex.firebase.di.firebaseModule
import de.calrivex.interactions.di.interactionsModule
import de.calrivex.home.di.homeModule
import de.calrivex.showdetails.di.showDetailsModule
import de.calrivex.character.di.characterModule
import de.calrivex.streamsoverview.di.streamsOverviewModule
import de.calrivex.talentoverview.di.talentOverviewModule
import de.calrivex.logging.ReleaseTree
import de.calrivex.onboarding.di.onboardingModule
import de.calrivex.permissions.di.permissionsModule
import de.calrivex.rubik.di.rubikModule
import de.calrivex.usersession.di.userSessionModule
import de.calrivex.vpaas.VPaasSessionProvider
import de.calrivex.videoapps.di.videoAppsModule
import de.calrivex.votings.di.votingsModule
import io.wondrous.sns.services.SnsServiceLocator
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import timber.log.Timber

/**
 * The application: plants the log tree, starts Koin with the app's modules, publishes the app's
 * foreground/background state, runs the app-started jobs and starts the analytics. It hands the
 * live library its service locator.
 */
/**
 * The live session provider as vPaasModule defines it: that module is not in the build yet (its
 * live-library part is still missing), so the application binds it until it is.
 */
private val pendingModulesBindings = module {
    single { VPaasSessionProvider(queryUserAuthToken = get()) }
}

class CalriVexApplication : Application(), SnsServiceLocator.Provider {

    private val serviceLocator = SnsServiceLocator()

    override fun provideServiceLocator(): SnsServiceLocator = serviceLocator

    override fun onCreate() {
        super.onCreate()

        Timber.plant(if (CalriVexBuildTypes.isDebugOrStaging()) Timber.DebugTree() else ReleaseTree())

        // A process starts the application once; a host that creates it again in the same process
        // (as a test runner does for each test) gets a fresh container.
        stopKoin()
        val koin = startKoin {
            androidContext(this@CalriVexApplication)
            modules(
                threadingModule,
                networkModule,
                publisherModule,
                utilsModule,
                analyticsModule,
                dataDogModule,
                firebaseModule,
                appStateModule,
                appSettingsModule,
                appUpdateModule,
                configurationModule,
                countryDetectionModule,
                databaseModule,
                permissionsModule,
                rubikModule,
                videoAppsModule,
                authorizationModule,
                userSessionModule,
                onboardingModule,
                consentManagementModule,
                mediaPlayerModule,
                userModule,
                profileModule,
                showsModule,
                broadcastsModule,
                uiBuilderModule,
                channelsModule,
                liveInteractionBarModule,
                liveLegalOverlayModule,
                votingsModule,
                interactionsModule,
                homeModule,
                showDetailsModule,
                characterModule,
                streamsOverviewModule,
                talentOverviewModule,
                pendingModulesBindings,
            )
        }.koin

        ProcessLifecycleOwner.get().lifecycle.addObserver(
            AppLifecycleObserver(
                appStatePublisher = koin.get(),
                applicationScope = koin.get(named("APPLICATION_SCOPE")),
            )
        )

        koin.get<List<AppStartedJob>>(named("appStartedJobs")).forEach { it.run() }

        koin.get<AnalyticsWrapper>().initialize()
    }
}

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
import de.calrivex.configuration.ConfigurationProvider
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
import de.calrivex.tags.di.tagsModule
import de.calrivex.vpaas.VPaasAppSpecifics
import de.calrivex.vpaas.VPaasNavigationController
import de.calrivex.vpaas.VPaasSessionProvider
import de.calrivex.vpaas.di.vPaasModule
import de.calrivex.videoapps.di.videoAppsModule
import de.calrivex.votings.di.votingsModule
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.live.SimpleSnsLiveBuilder
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.services.SnsServiceLocator
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import timber.log.Timber

/**
 * The application: plants the log tree, starts Koin with the app's modules, publishes the app's
 * foreground/background state, runs the app-started jobs and starts the analytics. It hands the
 * live library its service locator, and creates the live library (SnsLive) when it is first asked
 * for.
 */
class CalriVexApplication : Application(), SnsServiceLocator.Provider, SnsLive.Provider {

    /**
     * The live library's services; the app hands it the navigation of the library's screens.
     */
    private val serviceLocator = SnsServiceLocator().apply {
        register(NavigationController.LiveFeedControllerFactory::class.java, VPaasNavigationController.Factory)
    }

    override fun provideServiceLocator(): SnsServiceLocator = serviceLocator

    /**
     * The live library, made by its builder: the gateway, its OAuth token exchange, its realtime
     * socket and its Parse server (under parse/) at the live API's base URL (the setting
     * "calrivex.live.url" points it at another host), the user signed in with the app's session
     * (VPaasSessionProvider).
     */
    private val snsLive by lazy {
        val koin = GlobalContext.get()
        val liveApiUrl = System.getProperty("calrivex.live.url") ?: "https://live.example/"
        SimpleSnsLiveBuilder(this).apply {
            networkName = LIVE_NETWORK
            tmgApiGatewayUrl = liveApiUrl
            oauthBaseUrl = liveApiUrl
            tmgRealtimeUrl = liveApiUrl.replaceFirst("http", "ws") + "realtime"
            rewardsBaseUrl = liveApiUrl
            giftAssetsBaseUrl = liveApiUrl
            parseApiUrl = liveApiUrl + "parse/"
            parseRealtimeUrl = liveApiUrl.replaceFirst("http", "ws") + "parse/"
            oauthSecret = koin.get<ConfigurationProvider>().logoUrl
            oauthExchangeSessionProvider = koin.get<VPaasSessionProvider>()
            imageLoader = koin.get()
            appSpecifics = VPaasAppSpecifics(this@CalriVexApplication, AppDefinitionData(
                LIVE_NETWORK, packageName, getString(R.string.app_name), "3.14.1"))
        }.snsLive
    }

    override fun provideSnsLive(): SnsLive = snsLive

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
                vPaasModule,
                tagsModule,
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

/** The app's network in the live library. */
private const val LIVE_NETWORK = "calrivex"

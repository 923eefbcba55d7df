/*
 * Declares the Koin bindings for the VPaas feature, resolved by type and, for the dispatcher and
 * application scope, by string qualifier. The view model is a factory, while the SNS services,
 * session provider, image loader and profile manager are singletons shared across the graph. The
 * profile manager takes the SnsLive single bound here.
 */
package de.calrivex.vpaas.di

import de.calrivex.vpaas.VPaasSessionProvider
import de.calrivex.vpaas.data.VPaasProfileManager
import de.calrivex.vpaas.data.VPaasProfileManagerImpl
import de.calrivex.vpaas.economy.EconomyManager
import de.calrivex.vpaas.ui.VPaasHolderViewModel
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsLive
import io.wondrous.sns.imageloader.glide.GlideImageLoader
import io.wondrous.sns.services.SnsServiceLocator
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val vPaasModule = module {
    // Factory, so each injection gets a fresh view model. Every argument is resolved from the
    // graph by type, except the qualified dispatcher.
    factory {
        VPaasHolderViewModel(
            bgDispatcher = get(named("BACKGROUND_DISPATCHER")),
            queryLiveInteractionData = get(),
            queryLiveLegalData = get(),
            queryLivestreamsEntrance = get(),
            queryJoynMeBroadcasts = get(),
            queryIsUserUnderaged = get(),
            liveLegalRepository = get(),
            bottomNavActionPublisher = get(),
            videoPlayerInfoPublisher = get(),
            mediaPlayerScopeHolder = get(),
            liveInteractionBarViewStateMapper = get(),
            queryNetworkConnectivityStatus = get(),
            swipeRefreshStatePublisher = get(),
            refreshJoynMeBroadcasts = get()
        )
    }
    // The Application object must implement SnsServiceLocator.Provider, or this cast throws when
    // the single is first resolved.
    single<SnsServiceLocator> { (androidApplication() as SnsServiceLocator.Provider).provideServiceLocator() }
    single { (androidApplication() as SnsLive.Provider).provideSnsLive() }
    single {
        VPaasSessionProvider(queryUserAuthToken = get())
    }
    single<ImageLoader> { GlideImageLoader(androidContext()) }
    single<VPaasProfileManager> { VPaasProfileManagerImpl(snsLive = get(), applicationScope = get(named("APPLICATION_SCOPE"))) }
    // The app's economy: its recharge menu is the Google recharge menu.
    single { EconomyManager() }
}

package io.wondrous.sns

import io.wondrous.sns.nextguest.navigation.LiveNextGuestNavigator
import io.wondrous.sns.nextguest.navigation.NextGuestNavigator
import io.wondrous.sns.util.DefaultMiniProfileManager
import io.wondrous.sns.util.MiniProfileManager
import android.app.Application
import android.content.Context
import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeatures
import com.selvetor.sns.features.SnsPluginFeatures
import com.selvetor.sns.features.internal.CompositeSnsFeatures
import sns.plugins.SnsPluginRegistry
import io.wondrous.sns.broadcast.service.StreamingServiceProvider
import io.wondrous.sns.challenges.SnsChallengesComponent
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.di.DataComponent
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.feed2.LiveFeedViewHolder
import io.wondrous.sns.location.NoopLocationManager
import io.wondrous.sns.location.SnsLocationManager
import io.wondrous.sns.overlays.OverlayServiceActivityCallbacks
import io.wondrous.sns.overlays.videocall.VideoCallOverlayService
import io.wondrous.sns.overlays.viewer.ViewerLevelUpOverlayService
import io.wondrous.sns.profile.roadblock.ProfileRoadblockComponent
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.verification.VerificationUiComponent
import sns.profile.view.formatter.SnsProfileFormattersComponent
import sns.profile.view.formatter.SnsEthnicityFormatter
import sns.tags.di.TagsComponent
import io.wondrous.sns.logger.SnsNoopLogger
import io.wondrous.sns.logger.SnsLogger
import androidx.preference.PreferenceManager
import android.content.SharedPreferences
import io.wondrous.sns.util.SnsSoundManager
import com.meetme.util.okhttp.FileLoader
import android.media.SoundPool

/**
 * The live library inside the host app. It hands what the builder made to the application's
 * [io.wondrous.sns.services.SnsServiceLocator] (each service under its class, each repository of the
 * data component under the class it returns), where the library's screens find it through
 * [SnsComponent].
 */
class SnsLive internal constructor(
    val application: Application,
    val appSpecifics: SnsAppSpecifics,
    val imageLoader: ImageLoader,
    val tracker: SnsTracker,
    val repositories: DataComponent,
    val streamingServiceProvider: StreamingServiceProvider?,
    val verificationUiComponent: VerificationUiComponent?,
    val profileRoadblockComponent: ProfileRoadblockComponent?,
    val challengesComponent: SnsChallengesComponent?,
    val profileFormattersComponent: SnsProfileFormattersComponent,
    internal val tagsComponent: TagsComponent,
    val features: SnsFeatures,
    val logoutListeners: SnsLogoutListeners?,
) {
    private val serviceLocator = AndroidServiceLocator.requireFrom(application)

    val component = SnsComponent(serviceLocator)

    init {
        serviceLocator.register(SnsLive::class.java, this)
        serviceLocator.register(SnsComponent::class.java, component)
        serviceLocator.register(Application::class.java, application)
        serviceLocator.register(Context::class.java, application)
        serviceLocator.register(SnsAppSpecifics::class.java, appSpecifics)
        serviceLocator.register(LegacyHostAppConfig::class.java, appSpecifics)
        serviceLocator.register(EconomyManager::class.java, appSpecifics.chatState)
        serviceLocator.register(ImageLoader::class.java, imageLoader)
        serviceLocator.register(SnsTracker::class.java, tracker)
        serviceLocator.register(DataComponent::class.java, repositories)
        DataComponent::class.java.methods
            .filter { it.parameterTypes.isEmpty() && it.returnType != Void.TYPE }
            .forEach { accessor ->
                @Suppress("UNCHECKED_CAST")
                serviceLocator.registerLazy(accessor.returnType as Class<Any>) { accessor.invoke(repositories) }
            }
        serviceLocator.registerLazy(io.wondrous.sns.data.SnsLeaderboardsRepository::class.java) {
            io.wondrous.sns.data.TmgSnsLeaderboardsRepository(repositories.leaderboards(), repositories.videos())
        }
        // The builder has no default streaming service or challenges yet: those its host hands in
        // are registered.
        streamingServiceProvider?.let { serviceLocator.register(StreamingServiceProvider::class.java, it) }
        // The verification module's initializer (VerificationWebInitializer) registers the app's
        // verification component; the builder's own one fills in only where none is registered.
        if (serviceLocator.getService(VerificationUiComponent::class.java) == null) {
            verificationUiComponent?.let { serviceLocator.register(VerificationUiComponent::class.java, it) }
        }
        profileRoadblockComponent?.let { serviceLocator.register(ProfileRoadblockComponent::class.java, it) }
        challengesComponent?.let { serviceLocator.register(SnsChallengesComponent::class.java, it) }
        serviceLocator.register(SnsProfileFormattersComponent::class.java, profileFormattersComponent)
        serviceLocator.register(SnsEthnicityFormatter::class.java, profileFormattersComponent.ethnicityFormatter)
        serviceLocator.register(TagsComponent::class.java, tagsComponent)
        // The host's features and those the library's plugins declare (the verification module's
        // initializer turns LIVE_VERIFICATION on so, VerificationFeatureInitializer)
        serviceLocator.register(SnsFeatures::class.java, CompositeSnsFeatures(listOfNotNull(features,
            serviceLocator.getService(SnsPluginRegistry::class.java)?.let(::SnsPluginFeatures))))
        // The app gives the live library's sheets no theme of their own (the tools sheet)
        serviceLocator.register(io.wondrous.sns.theme.SnsTheme::class.java, io.wondrous.sns.theme.NoopTheme)
        serviceLocator.register(SnsClock::class.java, SnsClock())
        serviceLocator.register(SharedPreferences::class.java, PreferenceManager.getDefaultSharedPreferences(application))
        serviceLocator.register(SnsLogger::class.java, SnsNoopLogger)
        serviceLocator.register(SnsLocationManager::class.java, NoopLocationManager)
        serviceLocator.register(RxTransformer::class.java, RxTransformer())
        serviceLocator.register(NextGuestNavigator::class.java, LiveNextGuestNavigator())
        // Each screen that plays sounds gets a manager of its own: a stream page releases its pool.
        serviceLocator.registerProvider(SnsSoundManager::class.java, javax.inject.Provider {
            SnsSoundManager(application, FileLoader(appSpecifics.createHttpClientBuilder().build()), SoundPool.Builder().build(), SnsNoopLogger)
        })
        serviceLocator.register(MiniProfileManager::class.java, DefaultMiniProfileManager)
        serviceLocator.register(io.wondrous.sns.rewards.rewarditem.RewardItem.Factory::class.java, io.wondrous.sns.rewards.DefaultRewardItemFactory())
        serviceLocator.register(io.wondrous.sns.broadcast.guest.navigation.GuestNavigator::class.java, io.wondrous.sns.broadcast.guest.navigation.GuestNavigatorImpl())
        serviceLocator.register(LiveFeedViewHolder.LiveFeedViewHolderFactory::class.java, SnsLiveFeedViewHolderFactory(imageLoader, tracker))
        logoutListeners?.let { serviceLocator.register(SnsLogoutListeners::class.java, it) }
        // A viewer's level-ups play over the screens that the app's viewer overlay config matches.
        application.registerActivityLifecycleCallbacks(
            OverlayServiceActivityCallbacks(ViewerLevelUpOverlayService(appSpecifics.viewerOverlayConfig))
        )
        // Calls that ring the user come up over the screens that the app's video call overlay config matches.
        application.registerActivityLifecycleCallbacks(
            OverlayServiceActivityCallbacks(VideoCallOverlayService(appSpecifics.videoCallOverlayConfig))
        )
    }

    /**
     * Implemented by the application that embeds the live library.
     */
    interface Provider {
        fun provideSnsLive(): SnsLive
    }

    /**
     * What the host hands in; the parts left null get defaults from the caller before [SnsLive] is made.
     */
    class Builder(val application: Application) {
        var tracker: SnsTracker? = null
        lateinit var imageLoader: ImageLoader
        lateinit var appSpecifics: SnsAppSpecifics
        lateinit var dataComponent: DataComponent
        var logoutListeners: SnsLogoutListeners? = null
        var features: SnsFeatures = SnsFeatures.defaultFeatures.value
        var appConfig: LegacyHostAppConfig? = null
        var streamingServiceProvider: StreamingServiceProvider? = null
        var verificationUiComponent: VerificationUiComponent? = null
        var profileRoadblockComponent: ProfileRoadblockComponent? = null
        var challengesComponent: SnsChallengesComponent? = null
        var profileFormattersComponent: SnsProfileFormattersComponent? = null
        internal var tagsComponent: TagsComponent? = null
    }

    companion object {
        /**
         * The live library of the application the context belongs to.
         */
        @JvmStatic
        fun from(context: Context): SnsLive = (context.applicationContext as Provider).provideSnsLive()
    }
}

/*
 * Builds the live-streaming SDK's object graph from settings that a host app, or a subclass,
 * supplies. The host first sets the lateinit URLs, OAuth secret, network name, package name, app
 * specifics, image loader and session provider, then reads snsLive, tmgApi or snsDataComponent.
 * Every derived object is a lazy property, so nothing is built until first read, and a read pulls
 * in what it needs: snsLive, then snsDataComponent, then the tmg and parse data components, then
 * both APIs, then the HTTP builders and the OAuth interceptor. Lazy values capture settings when
 * built, so later changes are not seen, and reading one before its lateinit inputs are set throws.
 */
package io.wondrous.sns.live

import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.provider.Settings

import com.meetme.broadcast.data.tokens.AsyncChannelTokenManager
import com.meetme.broadcast.data.tokens.LazyChannelTokenProducer
import com.meetme.broadcast.data.tokens.LruChannelTokenManager
import com.meetme.util.kt.Delegates.unsafeLazy
import com.selvetor.config.di.TmgConfigComponent
import com.selvetor.config.di.builder
import com.selvetor.sns.features.SnsFeatures
import com.selvetor.verification.appinfo.VerificationAppInfo

import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R

import io.wondrous.sns.location.AndroidLocationManager
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.SnsImageLoaderDelegate
import io.wondrous.sns.SnsLive
import io.wondrous.sns.SnsLogoutListeners
import io.wondrous.sns.api.parse.DefaultParseApi
import io.wondrous.sns.api.parse.ParseApi
import io.wondrous.sns.api.parse.ParseSetup
import io.wondrous.sns.api.parse.auth.RxParseTokenProvider
import io.wondrous.sns.api.parse.config.ParseServerConfig
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.data.di.DefaultParseDataComponent
import io.wondrous.sns.data.di.DefaultSnsDataComponent
import io.wondrous.sns.data.di.DefaultTmgDataComponent
import io.wondrous.sns.data.di.ParseDataComponent
import io.wondrous.sns.data.di.SnsDataComponent
import io.wondrous.sns.data.di.TmgDataComponent
import io.wondrous.sns.data.parse.ParseChannelTokenProducer
import io.wondrous.sns.di.VerificationComponent
import io.wondrous.sns.di.builder
import io.wondrous.sns.live.auth.ParseTokenProviderOAuth
import io.wondrous.sns.oauth.OAuthConfig
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.profile.roadblock.ProfileRoadblockComponent
import io.wondrous.sns.profile.roadblock.builder
import io.wondrous.sns.push.tmg.TmgPushEventTracker
import io.wondrous.sns.push.tmg.TmgPushTokenRegistry
import io.wondrous.sns.push.token.FixedDeviceIdSource
import io.wondrous.sns.push.token.SnsPushTokenRegistry
import io.wondrous.sns.push.tracking.SnsPushEventTracker
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.tracker.NoopSnsTracker
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.tracking.VPaasSnsTracker
import io.wondrous.sns.util.Themes
import io.wondrous.sns.verification.VerificationUiComponent
import io.wondrous.sns.verification.builder

import java.util.Objects

import okhttp3.OkHttpClient

import sns.profile.view.formatter.SnsProfileFormattersComponent
import sns.profile.view.formatter.builder
import sns.tags.data.TagsSource
import sns.tags.di.TagsComponent
import sns.tags.di.builder
import sns.places.geocoder.GeocoderPlacesComponent
import sns.places.geocoder.create

/**
 * Open members let a subclass swap URL configs, the HTTP client factory, version data or the
 * tracker. The context must give an Application from applicationContext, or reading snsLive throws
 * IllegalArgumentException.
 */
open class BaseSnsLiveBuilder(val context: Context) {

    /**
     * Read only when tmgUrls is first built, together with the other three tmg URLs.
     */
    lateinit var rewardsBaseUrl: String
    /**
     * Captured by DefaultParseApi, tmgConfig and the SnsLive builder when each is built, so it
     * must be replaced before any of them is read.
     */
    open var tracker: SnsTracker = NoopSnsTracker()
    lateinit var giftAssetsBaseUrl: String

    /**
     * Shared: asyncChannelTokenManager is built around this instance, and building parseComponent
     * sets its delegate, so neither needs the other to be read first.
     */
    val tokenProducer = LazyChannelTokenProducer()

    /* Tmg Urls */
    lateinit var tmgApiGatewayUrl: String
    lateinit var tmgRealtimeUrl: String
    /**
     * Combined with oauthSecret in oauthConfig, which the OAuth interceptor uses.
     */
    lateinit var oauthBaseUrl: String

    /**
     * Becomes the third argument of SnsParseUrls when parseUrls is first read.
     */
    open val videoAppId = "sns-video"

    /**
     * Called once by tmgClientBuilder and once by parseClientBuilder. The default lambda therefore
     * gives two separate builders, and only the tmg one gets the OAuth interceptor.
     */
    open val httpClientBuilderCreator: () -> OkHttpClient.Builder = { OkHttpClient.Builder() }

    /**
     * Read by appCharacteristics and by DefaultParseApi.
     */
    open lateinit var packageName: String

    /**
     * The null default flows into AppCharacteristics, which reads it only once, when first built.
     */
    open fun getVersionName(): String? {
        return null
    }

    /**
     * The 0L default is read once, when appCharacteristics is first built.
     */
    open fun getVersionCode(): Long {
        return 0L
    }

    open lateinit var oauthSecret: String

    /**
     * Passed to DefaultParseApi when it is built; later results are not seen.
     */
    open fun isDebugMode() = false

    lateinit var networkName: String

    /**
     * Given to the tmg data component and SnsLive. Whether it is a VPaasAppSpecifics instance sets
     * the VerificationAppInfo flag and the fallback tracker.
     */
    lateinit var appSpecifics: SnsAppSpecifics

    /**
     * Wrapped in SnsImageLoaderDelegate when snsLive is built; reading it while unset throws
     * before requireNonNull is reached.
     */
    lateinit var imageLoader: ImageLoader

    /**
     * When null, the SnsLive builder keeps its own features value.
     */
    var snsFeatures: SnsFeatures? = null

    lateinit var parseApiUrl: String
    lateinit var parseRealtimeUrl: String

    /**
     * Read only when oauthInterceptor is built.
     */
    lateinit var oauthExchangeSessionProvider: OAuthExchangeSessionProvider

    /**
     * A single SnsTmgUrls instance serves as both TmgApiConfig (tmgApiUrls) and TmgEconomyConfig
     * (economyConfig), so its four URLs are read once for both.
     */
    internal val tmgUrls by unsafeLazy {
        SnsTmgUrls(
                tmgApiGatewayUrl,
                tmgRealtimeUrl,
                rewardsBaseUrl,
                giftAssetsBaseUrl
        )
    }

    /**
     * DefaultParseApi reads the application id, client key and server URL from this config.
     */
    internal val parseUrls: ParseServerConfig by unsafeLazy {
        SnsParseUrls(
                parseApiUrl,
                parseRealtimeUrl,
                videoAppId
        )
    }

    /**
     * Calls the version getters once, at first read, and passes the result to DefaultTmgApi.
     */
    open val appCharacteristics by unsafeLazy {
        AppCharacteristics(
                networkName,
                getVersionCode(),
                packageName,
                getVersionName()
        )
    }

    /**
     * Built into a client only once, inside tmgApi, so every tmg request passes through
     * oauthInterceptor.
     */
    protected open val tmgClientBuilder by unsafeLazy {
        val builder = httpClientBuilderCreator()
        builder.addInterceptor(oauthInterceptor)
        builder
    }

    /**
     * The same instance goes to the tmg HTTP client, the parse token provider and the service
     * locator.
     */
    val oauthInterceptor by unsafeLazy {
        OAuthInterceptor(oauthConfig, oauthExchangeSessionProvider)
    }
    /**
     * Built the first time oauthInterceptor is read, so oauthSecret and oauthBaseUrl must be set
     * before then.
     */
    protected open val oauthConfig: OAuthConfig by unsafeLazy {
        OAuthConfigData(
                oauthSecret,
                oauthBaseUrl
        )
    }

    /**
     * Parse calls get their auth tokens through the same interceptor as the tmg client.
     */
    protected open val parseTokenProvider: RxParseTokenProvider by unsafeLazy { ParseTokenProviderOAuth(oauthInterceptor) }


    /**
     * No OAuth interceptor here; parse authentication goes through parseTokenProvider.
     */
    protected open val parseClientBuilder by unsafeLazy {
        httpClientBuilderCreator()
    }

    /**
     * Returns the shared tmgUrls; override to point the API at a different config.
     */
    protected open val tmgApiUrls: TmgApiConfig by unsafeLazy {
        tmgUrls
    }

    /**
     * Returns the same tmgUrls object as tmgApiUrls unless overridden.
     */
    protected open val economyConfig: TmgEconomyConfig by unsafeLazy {
        tmgUrls
    }

    /**
     * The also block runs once, right after construction. If the constructor throws, prepare is
     * not called and the next read tries again.
     */
    private val parseApi: ParseApi by lazy {
        // Uses Kotlin's default synchronized lazy. Building it reads parseTokenProvider and
        // parseClientBuilder, which in turn need the OAuth settings.
        DefaultParseApi(
                context,
                parseTokenProvider,
                tracker,
                parseClientBuilder,
                packageName,
                isDebugMode(),
                parseUrls.getApplicationId(),
                parseUrls.getClientKey(),
                parseUrls.getServerUrl()
        ).also {
            ParseSetup.prepare()
        }
    }

    /**
     * If parseApi has not been built yet, a logout builds it before logging the user out.
     */
    private val parseLogoutListener: SnsLogoutListeners.OnLogoutListener = object : SnsLogoutListeners.OnLogoutListener {
        override fun onLogout() {
            parseApi.users().logout()
        }
    }

    /**
     * Gets the same asyncChannelTokenManager as the tmg component, so both share one LRU token
     * cache.
     */
    private val parseComponent: ParseDataComponent by lazy {
        DefaultParseDataComponent(
                parseApi,
                networkName,
                asyncChannelTokenManager
        ).apply {
            // Channel tokens are requested lazily through this builder
            tokenProducer.delegate = ParseChannelTokenProducer(parseApi.video())
        }
    }

    /**
     * build() runs once here, so changes to tmgClientBuilder after the first read have no effect.
     */
    val tmgApi: TmgApi by lazy {
        DefaultTmgApi(
                appCharacteristics,
                tmgApiUrls,
                economyConfig,
                tmgClientBuilder.build())
    }

    /**
     * Reads tmgApi on logout, which builds it if it does not exist yet.
     */
    private val tmgLogoutListener: SnsLogoutListeners.OnLogoutListener = object : SnsLogoutListeners.OnLogoutListener {
        override fun onLogout() {
            tmgApi.authApi().logout()
        }
    }

    /**
     * Building it builds tmgApi first.
     */
    protected open val tmgConfig by lazy {
        TmgConfigComponent
                .builder()
                .configApi(tmgApi.configApi())
                .tracker(tracker)
                .build()
    }

    /**
     * Wraps an LRU cache in the shared producer. The same instance goes to both data components
     * and the service locator.
     */
    open val asyncChannelTokenManager by lazy {
        AsyncChannelTokenManager(LruChannelTokenManager(), tokenProducer)
    }

    /**
     * Reading it builds tmgApi, tmgConfig and asyncChannelTokenManager, and reads appSpecifics.
     */
    private val tmgComponent: TmgDataComponent by lazy {
        DefaultTmgDataComponent(
                tmgApi,
                context,
                appSpecifics,
                tmgConfig,
                asyncChannelTokenManager)
    }

    /**
     * Most repositories come from the tmg component. Videos, follows, guests, chat, global
     * leaderboards and the tag sources come from the parse component, so the first read builds
     * both backends.
     */
    val snsDataComponent: SnsDataComponent by lazy {
        DefaultSnsDataComponent(
                streamHistory = tmgComponent.streamHistory(),
                goals = tmgComponent.goals(),
                scheduledShows = tmgComponent.scheduledShows(),
                gifts = tmgComponent.gifts(),
                config = tmgComponent.config(),
                tagDataSources = tagDataSources,
                profile = tmgComponent.profile(),
                userInfo = tmgComponent.userInfo(),
                balances = tmgComponent.balances(),
                claimCode = tmgComponent.claimCode(),
                leaderboards = tmgComponent.leaderboards(),
                relations = tmgComponent.relations(),
                levels = tmgComponent.levels(),
                inventory = tmgComponent.inventory(),
                payments = tmgComponent.payments(),
                contests = tmgComponent.contests(),
                videos = parseComponent.videos(),
                follows = parseComponent.follows(),
                search = tmgComponent.search(),
                shoutouts = tmgComponent.shoutouts(),
                battles = tmgComponent.battles(),
                challenges = tmgComponent.challenges(),
                guests = parseComponent.guests(),
                metadata = tmgComponent.metadata(),
                nextDate = tmgComponent.nextDate(),
                videoCall = tmgComponent.videoCall(),
                media = tmgComponent.media(),
                bouncers = tmgComponent.bouncers(),
                chat = parseComponent.chat(),
                nextGuest = tmgComponent.nextGuest(),
                rewards = tmgComponent.rewards(),
                promotions = tmgComponent.promotions(),
                announcements = tmgComponent.announcements(),
                events = tmgComponent.events(),
                sharedChat = tmgComponent.sharedChat(),
                globalLeaderboards = parseComponent.globalLeaderboards()
        )
    }

    /**
     * Takes config and profile from snsDataComponent, so reading it builds the whole data layer.
     * It also gets the location service from the context.
     */
    val profileRoadblockComponent by lazy {
        ProfileRoadblockComponent.builder()
                .formattersComponent(SnsProfileFormattersComponent.builder().build())
                .configRepository(snsDataComponent.config())
                .profileRepository(snsDataComponent.profile())
                .placesComponent(GeocoderPlacesComponent.create(
                        AndroidLocationManager(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)))
                .build()
    }

    /**
     * Holds one entry, mapping VIDEO to the parse tags source. Reading it builds parseComponent.
     */
    private val tagDataSources by lazy {
        hashMapOf(
                TagsSource.VIDEO to parseComponent.tagsDataSource())
    }

    /**
     * Registers shared services, fills an SnsLive.Builder, fills remaining gaps with defaults,
     * sets the theme overlay, and constructs SnsLive. The whole sequence runs once.
     */
    val snsLive: SnsLive by lazy {
        val serviceLocator = AndroidServiceLocator.requireFrom(context)
        // These four registrations are eager, so building snsLive builds tmgApi and
        // asyncChannelTokenManager at once.
        serviceLocator.register(TmgApiConfig::class.java, tmgApiUrls)
        serviceLocator.register(OAuthInterceptor::class.java, oauthInterceptor)
        serviceLocator.register(TmgApi::class.java, tmgApi)
        serviceLocator.register(com.meetme.broadcast.data.tokens.ChannelTokenManager::class.java, asyncChannelTokenManager)
        // The push library registers the device's push token and reports push events on the gateway,
        // for the app of the network name; the device is known by its Android id.
        serviceLocator.registerLazy(SnsPushTokenRegistry::class.java) {
            // The Android id is read only when the registry is first requested from the locator.
            TmgPushTokenRegistry(tmgApi.notificationsApi(), networkName,
                    FixedDeviceIdSource(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)), tmgApi.authApi())
        }
        // Built on first request, using the same tmgApi instance.
        serviceLocator.registerLazy(SnsPushEventTracker::class.java) { TmgPushEventTracker(tmgApi.notificationsApi()) }
        // The streamer's poll sheet starts polls on the gateway (the data component has no polls)
        serviceLocator.registerLazy(io.wondrous.sns.data.PollsRepository::class.java) { tmgComponent.polls() }
        serviceLocator.registerLazy(VerificationAppInfo::class.java) {
            // Registered lazily so appSpecifics is only read when first requested
            VerificationAppInfo(
                    appSpecifics.appInfo.appDisplayName,
                    R.string.sns_credits,
                    appSpecifics is VPaasAppSpecifics)
        }
        // as? gives null when applicationContext is not an Application, and the elvis operator
        // turns that into an exception.
        val application = context.applicationContext as? Application
                ?: throw IllegalArgumentException("SnsLive requires ApplicationContext to be Application")
        val builder = SnsLive.Builder(application)
        builder.tracker = tracker
        builder.imageLoader = SnsImageLoaderDelegate(Objects.requireNonNull(imageLoader))
        builder.appSpecifics = appSpecifics
        builder.dataComponent = snsDataComponent
        // Both listeners are passed, so one logout reaches the parse and tmg backends.
        builder.logoutListeners = SnsLogoutListeners(parseLogoutListener, tmgLogoutListener)
        builder.profileRoadblockComponent = profileRoadblockComponent
        // A null snsFeatures leaves builder.features as it is.
        snsFeatures?.let { builder.features = it }

        // Defaults for everything not supplied above
        if (builder.tracker == null) {
            // VPaas app specifics get VPaasSnsTracker; all others get the no-op tracker.
            builder.tracker = if (builder.appSpecifics is VPaasAppSpecifics) VPaasSnsTracker() else NoopSnsTracker()
        }
        // Falls back to appSpecifics, which is the host's app config.
        if (builder.appConfig == null) {
            builder.appConfig = builder.appSpecifics
        }
        if (builder.profileFormattersComponent == null) {
            // Also used below when the roadblock component has to be built.
            builder.profileFormattersComponent = SnsProfileFormattersComponent.builder().build()
        }
        if (builder.verificationUiComponent == null) {
            // Builds its own VerificationAppInfo with the same values as the lazily registered
            // one, not the registered instance.
            val verificationComponent = VerificationComponent.builder()
                    .appInfo(VerificationAppInfo(
                            builder.appSpecifics.appInfo.appDisplayName,
                            R.string.sns_credits,
                            builder.appSpecifics is VPaasAppSpecifics))
                    .dataComponent(builder.dataComponent)
                    .build()
            builder.verificationUiComponent = VerificationUiComponent.builder()
                    .context(application)
                    .verificationComponent(verificationComponent)
                    .build()
        }
        if (builder.profileRoadblockComponent == null) {
            // Unlike profileRoadblockComponent above, this fallback has no places component.
            builder.profileRoadblockComponent = ProfileRoadblockComponent.builder()
                    .formattersComponent(builder.profileFormattersComponent)
                    .configRepository(builder.dataComponent.config())
                    .profileRepository(builder.dataComponent.profile())
                    .build()
        }
        if (builder.tagsComponent == null) {
            // Tags come from the data component, and images load through the wrapped loader set
            // above.
            builder.tagsComponent = TagsComponent.builder()
                    .tagsRepository(builder.dataComponent.tags())
                    .imageLoader(builder.imageLoader)
                    .build()
        }
        // Sets global state: the overlay style applies process-wide once snsLive is first read.
        Themes.overlayStyle = R.style.Sns_ThemeOverlay
        // The !! on tracker, profileFormattersComponent and tagsComponent hold because the checks
        // above fill each one when it is null.
        return@lazy SnsLive(
                application,
                builder.appSpecifics,
                builder.imageLoader,
                builder.tracker!!,
                builder.dataComponent,
                builder.streamingServiceProvider,
                builder.verificationUiComponent,
                builder.profileRoadblockComponent,
                builder.challengesComponent,
                builder.profileFormattersComponent!!,
                builder.tagsComponent!!,
                builder.features,
                builder.logoutListeners)
    }


}

/*
 * Declares the repositories served by the gateway (Tmg) backend and builds them from one TmgApi,
 * the host's config objects and an Android Context. Every repository is a lazy property: it is
 * built on its first request and shared after that. Because a Kotlin lazy resolves on demand, the
 * order of declarations does not matter. Many repositories are wired into each other. Config feeds
 * most of them. Balances is handed to polls, gifts, payments and challenges. Profile serves both
 * profile() and userInfo(). One Room database backs profiles, events and shared chat. Two Gson
 * instances are in play: the converter uses tmgApi's own, while realtime consumers get a copy with
 * extra deserializers.
 */
package io.wondrous.sns.data.di

import android.content.Context
import com.meetme.broadcast.data.tokens.ChannelTokenManager
import com.selvetor.config.TmgConfigLibrary
import com.meetme.util.time.SnsClock
import io.wondrous.sns.api.tmg.TmgApi
import io.wondrous.sns.api.tmg.economy.media.ImageSize
import androidx.room.Room
import io.wondrous.sns.data.ClaimCodeRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.TmgClaimCodeRepository
import io.wondrous.sns.data.TmgProfileRepository
import io.wondrous.sns.data.TmgSettingsRepository
import io.wondrous.sns.api.tmg.search.TmgSearchApi
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.TmgSearchRepository
import io.wondrous.sns.data.search.LiveFiltersPreference
import io.wondrous.sns.data.search.LiveFiltersSource
import io.wondrous.sns.data.tmg.converter.TmgLiveSearchConverter
import io.wondrous.sns.data.db.SnsDatabase
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.data.TmgContestsRepository
import io.wondrous.sns.data.realtime.TmgContestRealtime
import io.wondrous.sns.data.GoalsRepository
import io.wondrous.sns.data.LeaderboardsRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.economy.TmgGiftsManager
import io.wondrous.sns.data.inventory.TmgInventoryCache
import io.wondrous.sns.data.inventory.TmgInventoryRepository
import androidx.lifecycle.ProcessLifecycleOwner
import io.wondrous.sns.data.levels.TmgLevelRepository
import cache.ExpiringCache
import io.wondrous.sns.data.RelationsRepository
import io.wondrous.sns.data.TmgRelationsRepository
import io.wondrous.sns.data.TmgLeaderboardsRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.TmgConfigRepository
import io.wondrous.sns.data.TmgGoalsRepository
import io.wondrous.sns.data.TmgScheduledShowsRepository
import io.wondrous.sns.data.TmgStreamHistoryRepository
import io.wondrous.sns.data.economy.TmgGiftsRepository
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.tmg.economy.TmgHostEconomy
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction
import io.wondrous.sns.data.messages.TmgGenericRealTimeMessage
import io.wondrous.sns.data.tmg.converter.MessageTypeDeserializer
import io.wondrous.sns.data.tmg.converter.RealtimeMessageDeserializer
import io.wondrous.sns.data.tmg.converter.TmgConverter
import io.wondrous.sns.data.tmg.converter.UnsupportedFeatureActionDeserializer

/**
 * The repositories served by the gateway (Tmg) backend.
 */
interface TmgDataComponent {

    /**
     * Compared with DataComponent, this interface lacks tags, videos, follows, guests, chat and
     * globalLeaderboards, and it adds polls().
     */
    fun streamHistory(): StreamHistoryRepository

    fun goals(): GoalsRepository

    /**
     * polls() is the one member that DataComponent does not declare, so it is reachable only
     * through this interface.
     */
    fun polls(): io.wondrous.sns.data.PollsRepository

    fun scheduledShows(): ScheduledShowsRepository

    fun gifts(): GiftsRepository

    fun config(): ConfigRepository

    fun profile(): SnsProfileRepository

    fun userInfo(): ProfileRepository

    fun claimCode(): ClaimCodeRepository

    fun balances(): SnsHostEconomy

    fun payments(): io.wondrous.sns.data.PaymentsRepository

    fun leaderboards(): LeaderboardsRepository

    fun relations(): RelationsRepository

    fun levels(): LevelRepository

    fun inventory(): InventoryRepository

    fun contests(): ContestsRepository

    fun search(): SearchRepository

    fun shoutouts(): io.wondrous.sns.data.ShoutoutsRepository

    fun battles(): io.wondrous.sns.data.BattlesRepository

    fun challenges(): io.wondrous.sns.data.ChallengesRepository

    fun metadata(): io.wondrous.sns.data.MetadataRepository
    fun nextDate(): io.wondrous.sns.data.NextDateRepository

    fun nextGuest(): io.wondrous.sns.data.NextGuestRepository

    fun rewards(): io.wondrous.sns.data.RewardRepository

    fun promotions(): io.wondrous.sns.data.PromotionRepository

    fun announcements(): io.wondrous.sns.data.AnnouncementRepository

    fun videoCall(): io.wondrous.sns.data.VideoCallRepository

    fun media(): io.wondrous.sns.data.MediaRepository

    fun bouncers(): io.wondrous.sns.data.BouncerRepository

    fun events(): io.wondrous.sns.data.events.EventsRepository

    fun sharedChat(): io.wondrous.sns.data.SharedChatRepository
}

/**
 * Creates each repository once, on first use, on the clients of [tmgApi]; the config comes from the
 * config service of [configLibrary], completed by the host's [appConfig].
 */
class DefaultTmgDataComponent(
    private val tmgApi: TmgApi,
    private val context: Context,
    private val appConfig: LegacyHostAppConfig,
    private val configLibrary: TmgConfigLibrary,
    private val channelTokenManager: ChannelTokenManager,
    private val clock: SnsClock = SnsClock()
) : TmgDataComponent {

    /**
     * One converter, built on the plain tmgApi Gson and the injected clock, is passed to most
     * repositories here. Contests also receive the same clock directly.
     */
    private val converter by lazy { TmgConverter(clock, tmgApi.gson()) }

    /**
     * Reads realtime messages: message types and unsupported-feature actions by their API names, a
     * message of the live library by its type.
     */
    private val realtimeGson by lazy {
        // newBuilder starts from the base Gson's settings and adapters and leaves the base
        // instance unchanged. The three adapters below therefore apply only to the consumers of
        // realtimeGson, not to the converter.
        tmgApi.gson().newBuilder()
            .registerTypeAdapter(MessageType::class.java, MessageTypeDeserializer())
            .registerTypeAdapter(UnsupportedFeatureAction::class.java, UnsupportedFeatureActionDeserializer())
            .registerTypeAdapter(TmgGenericRealTimeMessage::class.java, RealtimeMessageDeserializer())
            .create()
    }

    private val streamHistory by lazy { TmgStreamHistoryRepository(tmgApi.streamHistoryApi(), converter) }

    /**
     * Goals listen on the realtime API and decode its messages with realtimeGson, as every
     * repository here that takes realtimeApi does.
     */
    private val goals by lazy { TmgGoalsRepository(converter, tmgApi.goalsApi(), tmgApi.realtimeApi(), realtimeGson) }

    override fun streamHistory(): StreamHistoryRepository = streamHistory

    private val scheduledShows by lazy { TmgScheduledShowsRepository(tmgApi.scheduledShowsApi(), converter) }

    override fun goals(): GoalsRepository = goals

    /**
     * Reading balances here forces that lazy, which in turn forces config and converter. The first
     * polls() call can therefore construct several repositories at once.
     */
    private val polls by lazy { io.wondrous.sns.data.TmgPollsRepository(tmgApi.pollsApi(), converter, appConfig, balances, tmgApi.realtimeApi(), realtimeGson) }

    override fun polls(): io.wondrous.sns.data.PollsRepository = polls

    override fun scheduledShows(): ScheduledShowsRepository = scheduledShows

    /**
     * Gift images in the bucket of the screen's density; the hi-fi animations of the catalog are
     * chosen (year class [DEVICE_YEAR_CLASS]). The catalog's own currency is asked for; a gift sent
     * is charged to the [balances].
     */
    private val gifts by lazy {
        // Building gifts forces balances. Balances receives gifts only as a Lazy, which breaks the
        // cycle between them. If it took gifts directly, building either one would re-enter the
        // other's initializer on the same thread and recurse without end. The density and
        // DEVICE_YEAR_CLASS are read once here, so a later change in display density does not
        // rebuild the repository.
        TmgGiftsRepository(
            tmgApi.liveApi(), tmgApi.profileApi(), tmgApi.realtimeApi(), balances,
            ImageSize(context.resources.displayMetrics.densityDpi), DEVICE_YEAR_CLASS, null
        )
    }

    override fun gifts(): GiftsRepository = gifts

    private val config by lazy {
        // Many other lazies read config, so whichever of them runs first builds it. It needs the
        // config library's service as well as appConfig, the economy config and the web client.
        TmgConfigRepository(converter, configLibrary.configService(), appConfig, tmgApi.economyConfig(), tmgApi.webApi())
    }

    override fun config(): ConfigRepository = config

    /** The members whose profiles were loaded, kept on the device (Room, [DATABASE_NAME]). */
    private val database by lazy { Room.databaseBuilder(context, SnsDatabase::class.java, DATABASE_NAME).build() }

    private val profile by lazy {
        // The SETTINGS_NAME preferences file is also opened by search's LiveFiltersPreference, so
        // both read and write one private file. Building profile also builds the Room database.
        TmgProfileRepository(
            tmgApi.profileApi(), tmgApi.authApi(), converter, config,
            TmgSettingsRepository(context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE)), database
        )
    }

    override fun profile(): SnsProfileRepository = profile

    /**
     * userInfo() returns the very object that profile() returns, so TmgProfileRepository serves
     * both interfaces and shares its state between them.
     */
    override fun userInfo(): ProfileRepository = profile

    /** The balance of the host's gift currency, fetched again after the server's balances changed. */
    private val balances: TmgHostEconomy by lazy { TmgHostEconomy(tmgApi.economyApi(), appConfig, config, lazy<GiftsRepository> { gifts }) }

    /**
     * The property is typed TmgHostEconomy so that it can be passed where that concrete type is
     * needed, and it is exposed here as SnsHostEconomy.
     */
    override fun balances(): SnsHostEconomy = balances

    /** The payment product catalogs (cleared when the inventory changes), orders and their confirmation. */
    private val payments by lazy {
        // Building payments forces both config and inventory, because the cache invalidation takes
        // them at construction. The first payments() call therefore also starts the inventory
        // repository and its process-wide reloading.
        io.wondrous.sns.data.TmgPaymentsRepository(
            tmgApi.paymentsApi(), balances, converter, config, ImageSize(context.resources.displayMetrics.densityDpi),
            io.wondrous.sns.data.economy.TmgPaymentProductsCacheInvalidation(config, inventory)
        )
    }

    override fun payments(): io.wondrous.sns.data.PaymentsRepository = payments

    /**
     * Claim codes read config at construction, forcing it if it is not yet built.
     */
    private val claimCode by lazy { TmgClaimCodeRepository(converter, tmgApi.claimCodeApi(), config) }

    override fun claimCode(): ClaimCodeRepository = claimCode

    private val leaderboards by lazy { TmgLeaderboardsRepository(tmgApi.leaderboardsApi(), converter) }

    override fun leaderboards(): LeaderboardsRepository = leaderboards

    /**
     * Relations and bouncers both use relationsApi and profileApi, but they are separate instances
     * with no state shared here.
     */
    private val relations by lazy { TmgRelationsRepository(tmgApi.relationsApi(), tmgApi.profileApi(), converter) }

    override fun relations(): RelationsRepository = relations

    private val levels by lazy {
        // Levels get a fresh expiring-cache factory. Every caching repository in this class gets
        // its own factory, so no factory is shared between them.
        TmgLevelRepository(converter, tmgApi.levelsApi(), tmgApi.realtimeApi(), config, realtimeGson, ExpiringCache.Factory())
    }

    override fun levels(): LevelRepository = levels

    /** The signed-in user's inventory is reloaded for as long as the process lives (see [TmgInventoryRepository]). */
    private val inventory by lazy {
        // ProcessLifecycleOwner.get() ties the inventory to the whole app process rather than to a
        // screen. The auth API is passed both directly and inside the inventory cache, which also
        // reads config.
        TmgInventoryRepository(
            tmgApi.inventoryApi(), realtimeGson, converter, TmgGiftsManager(config), ProcessLifecycleOwner.get(),
            TmgInventoryCache(tmgApi.authApi(), config), tmgApi.authApi(), tmgApi.realtimeApi()
        )
    }

    override fun inventory(): InventoryRepository = inventory

    /** The contests are cached until the contests config changes (see [TmgContestsRepository]). */
    private val contests by lazy {
        // Contests receive realtimeGson through TmgContestRealtime rather than directly, along
        // with the injected clock and the metadata client.
        TmgContestsRepository(
            tmgApi.contestsApi(), TmgContestRealtime(tmgApi.realtimeApi(), realtimeGson), converter, tmgApi.metadataApi(), clock, config
        )
    }

    override fun contests(): ContestsRepository = contests

    /** The live feeds' search filters, kept in the library's settings; the search API has no calls. */
    private val search by lazy {
        // The anonymous TmgSearchApi has no members, so filters come only from LiveFiltersSource,
        // which reads the preferences, profile and config. Building search therefore also builds
        // profile and, with it, the database.
        TmgSearchRepository(object : TmgSearchApi {}, TmgLiveSearchConverter(converter), LiveFiltersSource(
            LiveFiltersPreference(context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE)), profile, config))
    }

    override fun search(): SearchRepository = search

    /** Shout-outs: their product is cached for 30 minutes, the count of those left for 5. */
    private val shoutouts by lazy {
        // Shout-outs read both the shout-out and economy clients. The cache lifetimes are not set
        // here; only the factory is passed.
        io.wondrous.sns.data.economy.TmgShoutoutsRepository(tmgApi.shoutoutApi(), tmgApi.economyApi(), converter, ExpiringCache.Factory())
    }

    override fun shoutouts(): io.wondrous.sns.data.ShoutoutsRepository = shoutouts

    // battles and challenges
    private val battles by lazy { io.wondrous.sns.data.TmgBattlesRepository(tmgApi.battlesApi()) }

    /**
     * Battles take only their API client, with no converter, config or realtime client.
     */
    override fun battles(): io.wondrous.sns.data.BattlesRepository = battles

    /** The challenges catalog with the user's progress; a claimed prize refreshes the [balances]. */
    private val challenges by lazy {
        // Challenges take the realtime client, balances and appConfig, plus onboardingApi, which
        // promotions also read. Building challenges forces balances and config.
        io.wondrous.sns.data.challenges.TmgChallengesRepository(
            tmgApi.challengesApi(), tmgApi.realtimeApi(), converter, config, realtimeGson, tmgApi.onboardingApi(), balances, appConfig
        )
    }

    override fun challenges(): io.wondrous.sns.data.ChallengesRepository = challenges

    private val metadata by lazy {
        // This instance is also handed to nextGuest, so the two share it.
        io.wondrous.sns.data.TmgMetadataRepository(
            tmgApi.metadataApi(), tmgApi.videoFeaturesApi(), tmgApi.realtimeApi(), converter, realtimeGson
        )
    }

    override fun metadata(): io.wondrous.sns.data.MetadataRepository = metadata
    /**
     * Next-date takes config but no realtime client.
     */
    private val nextDate by lazy { io.wondrous.sns.data.nextdate.TmgNextDateRepository(tmgApi.nextDateApi(), converter, config) }

    override fun nextDate(): io.wondrous.sns.data.NextDateRepository = nextDate

    private val nextGuest by lazy {
        // Building nextGuest forces metadata. It also receives metadataApi directly, alongside
        // that repository.
        io.wondrous.sns.data.nextguest.TmgNextGuestRepository(tmgApi.nextGuestApi(), metadata, tmgApi.metadataApi(), converter)
    }

    override fun nextGuest(): io.wondrous.sns.data.NextGuestRepository = nextGuest

    /**
     * The tooltip preference lives in the app's default shared preferences, not in the
     * SETTINGS_NAME file, and it gets a clock built here.
     */
    private val rewards by lazy { io.wondrous.sns.data.TmgRewardRepository(tmgApi.rewardApi(), cache.ExpiringCache.Factory(),
        io.wondrous.sns.rewards.RewardMenuTooltipPreference(androidx.preference.PreferenceManager.getDefaultSharedPreferences(context), com.meetme.util.time.SnsClock())) }

    override fun rewards(): io.wondrous.sns.data.RewardRepository = rewards

    private val promotions by lazy {
        // Promotions use a MaybeObjectCache factory rather than an expiring one, and they read
        // realtime messages through realtimeGson.
        io.wondrous.sns.data.TmgPromotionRepository(converter, tmgApi.promotionApi(), tmgApi.onboardingApi(), tmgApi.realtimeApi(),
            config, realtimeGson, cache.MaybeObjectCache.Factory())
    }

    override fun promotions(): io.wondrous.sns.data.PromotionRepository = promotions

    /** Kept for five minutes once fetched. */
    private val announcements by lazy {
        // 5 * 60_000L is 300,000. The one cache created here is owned by this repository alone.
        io.wondrous.sns.data.TmgAnnouncementRepository(tmgApi.announcementApi(), converter, config, cache.ExpiringCache.Factory().create(5 * 60_000L))
    }

    override fun announcements(): io.wondrous.sns.data.AnnouncementRepository = announcements

    /**
     * Calls' realtime messages are decoded with realtimeGson, like those of the other realtime
     * consumers.
     */
    private val videoCall by lazy { io.wondrous.sns.data.TmgVideoCallRepository(tmgApi.videoCallApi(), tmgApi.realtimeApi(), converter, realtimeGson) }

    override fun videoCall(): io.wondrous.sns.data.VideoCallRepository = videoCall

    /**
     * Media is the only repository here besides gifts, payments and search that receives the
     * Context or reads through it.
     */
    private val media by lazy { io.wondrous.sns.data.TmgMediaRepository(tmgApi.mediaApi(), tmgApi.mediaUploadApi(), context) }

    override fun media(): io.wondrous.sns.data.MediaRepository = media

    private val bouncers by lazy { io.wondrous.sns.data.TmgBouncerRepository(tmgApi.relationsApi(), tmgApi.profileApi()) }

    override fun bouncers(): io.wondrous.sns.data.BouncerRepository = bouncers

    /** Published events are kept on the device and sent in batches while the app is in front. */
    private val events by lazy {
        // Events share the Room database with profile and shared chat, so building events builds
        // the database if it does not exist yet. ProcessLifecycleOwner lets the repository follow
        // the app's foreground and background.
        io.wondrous.sns.data.events.TmgEventsRepository(
            tmgApi.eventsApi(),
            io.wondrous.sns.data.events.TmgEventsRepoModel(
                io.wondrous.sns.data.events.store.TmgEventsDbDataStore(database.eventsDao()), config, tmgApi.authApi()
            ),
            ProcessLifecycleOwner.get()
        )
    }

    override fun events(): io.wondrous.sns.data.events.EventsRepository = events

    private val sharedChat by lazy {
        // Shared chat is given both the DAO and the whole database, the latter through
        // TmgSharedChatLocalStorage. Both point at the same Room instance.
        io.wondrous.sns.data.sharedchat.TmgSharedChatRepository(
            tmgApi.sharedChatApi(), converter, database.sharedChatDao(),
            io.wondrous.sns.data.sharedchat.store.TmgSharedChatLocalStorage(database), tmgApi.realtimeApi(), realtimeGson
        )
    }

    override fun sharedChat(): io.wondrous.sns.data.SharedChatRepository = sharedChat

    /**
     * Changing DATABASE_NAME or SETTINGS_NAME makes the library open a new file, and data in the
     * old one is no longer read.
     */
    private companion object {
        /** The device year class from which the gifts' hi-fi animations are shown. */
        const val DEVICE_YEAR_CLASS = 2014

        const val DATABASE_NAME = "sns_live.db"

        const val SETTINGS_NAME = "sns_live_settings"
    }
}

/*
 * Builds one Retrofit instance over the REST gateway, with a Gson that knows the library's custom
 * JSON types, and hands out service clients made from it. Most getters call retrofit.create on
 * every call. The profile, user, realtime and metadata clients are lazy and shared. Several
 * services are wrapped with an error converter that parses error bodies with the same Gson. The
 * OAuthInterceptor is looked up once in the given client. The user, metadata and web clients throw
 * IllegalStateException without it, but only when they are first asked for.
 */
package io.wondrous.sns.api.tmg

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.wondrous.sns.api.tmg.common.JsonPatch
import io.wondrous.sns.api.tmg.common.JsonPatchTypeAdapter
import io.wondrous.sns.api.tmg.config.TmgConfigApi
import io.wondrous.sns.api.tmg.config.internal.ConfigWithExperimentsTypeAdapterFactory
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.TmgEconomyApi
import io.wondrous.sns.api.tmg.economy.adapter.GiftAnimationInstanceCreator
import io.wondrous.sns.api.tmg.economy.adapter.GiftOptionInstanceCreator
import io.wondrous.sns.api.tmg.economy.media.MediaUrlResolver
import io.wondrous.sns.api.tmg.economy.model.GiftDetails
import io.wondrous.sns.api.tmg.economy.model.TmgGiftAnimation
import io.wondrous.sns.api.tmg.economy.model.TmgGiftOption
import io.wondrous.sns.api.tmg.exception.giftorders.GiftOrderErrorConverter
import io.wondrous.sns.api.tmg.exception.scheduledshows.TmgScheduledShowsErrorConverter
import io.wondrous.sns.api.tmg.goals.TmgGoalsApi
import io.wondrous.sns.api.tmg.live.TmgLiveApi
import io.wondrous.sns.api.tmg.live.internal.LiveApi
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.api.tmg.profile.TmgProfileApi
import io.wondrous.sns.api.tmg.profile.TmgProfileBatchDeserializer
import io.wondrous.sns.api.tmg.profile.response.TmgBatchProfile
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.api.tmg.realtime.TmgRealtimeApi
import io.wondrous.sns.api.tmg.scheduledshows.TmgScheduledShowsApi
import io.wondrous.sns.api.tmg.scheduledshows.TmgScheduledShowsWrapperApi
import io.wondrous.sns.api.tmg.streamhistory.TmgStreamHistoryApi
import io.wondrous.sns.api.tmg.user.ProviderIdentifierApi
import io.wondrous.sns.api.tmg.user.TmgUserApi
import io.wondrous.sns.api.tmg.claimcode.TmgClaimCodeApi
import io.wondrous.sns.api.tmg.contests.TmgContestApi
import io.wondrous.sns.api.tmg.metadata.TmgInternalMetadataApi
import io.wondrous.sns.api.tmg.metadata.TmgMetadataApi
import io.wondrous.sns.api.tmg.inventory.TmgInventoryApi
import io.wondrous.sns.api.tmg.leaderboards.TmgLeaderboardsApi
import io.wondrous.sns.api.tmg.levels.LevelsErrorConvertor
import io.wondrous.sns.api.tmg.levels.TmgLevelsApi
import io.wondrous.sns.api.tmg.levels.TmgLevelsWrapperApi
import io.wondrous.sns.api.tmg.relations.TmgRelationsApi
import io.wondrous.sns.api.tmg.relations.internal.RelationsApi
import io.wondrous.sns.api.tmg.user.TmgUserApiOauth
import io.wondrous.sns.api.tmg.web.TmgWebApi
import io.wondrous.sns.api.tmg.web.TmgWebApiOAuth
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.oauth.OAuthWebUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit clients on the gateway named by [config] (apiKey2 is the REST gateway, baseUrl the
 * realtime socket, as SnsTmgUrls fills them). [client] carries the OAuthInterceptor that the host
 * added; the socket for public topics goes without it.
 */
class DefaultTmgApi(
    private val appCharacteristics: AppCharacteristics,
    private val config: TmgApiConfig,
    private val economyConfig: TmgEconomyConfig,
    private val client: OkHttpClient
) : TmgApi {

    /**
     * Gift media paths resolve against the gift assets host of the economy config.
     */
    private val mediaUrlResolver = MediaUrlResolver(economyConfig.apiBaseUrl)

    /**
     * The three instance creators give each new GiftDetails, TmgGiftAnimation and TmgGiftOption
     * the shared mediaUrlResolver, so their media paths resolve against the economy asset host.
     * JsonPatch is registered as a hierarchy adapter, so its subclasses use it too. The two
     * factories are asked before Gson's reflective adapters for every type they claim.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(GiftDetails::class.java, com.google.gson.InstanceCreator { GiftDetails(mediaUrlResolver) })
        .registerTypeAdapter(TmgGiftAnimation::class.java, GiftAnimationInstanceCreator(mediaUrlResolver))
        .registerTypeAdapter(TmgGiftOption::class.java, GiftOptionInstanceCreator(mediaUrlResolver))
        .registerTypeAdapter(TmgBatchProfile::class.java, TmgProfileBatchDeserializer())
        .registerTypeAdapter(io.wondrous.sns.api.tmg.sharedchat.model.TmgSharedMessageType::class.java,
            io.wondrous.sns.api.tmg.sharedchat.TmgSharedMessageTypeDeserializer())
        .registerTypeAdapter(io.wondrous.sns.api.tmg.metadata.model.TmgSnsBroadcastFeature::class.java,
            io.wondrous.sns.api.tmg.metadata.TmgSnsBroadcastFeatureDeserializer())
        .registerTypeHierarchyAdapter(JsonPatch::class.java, JsonPatchTypeAdapter())
        .registerTypeAdapterFactory(ConfigWithExperimentsTypeAdapterFactory())
        .registerTypeAdapterFactory(io.wondrous.sns.api.tmg.announcement.TmgAnnouncementTypeAdapterFactory)
        .create()

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(config.apiKey2.let { if (it.endsWith("/")) it else "$it/" })
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * The first OAuthInterceptor among the client's application interceptors, or null when there
     * is none. It is read once here, so an interceptor added to the client later is not seen.
     */
    private val oauth: OAuthInterceptor? = client.interceptors.filterIsInstance<OAuthInterceptor>().firstOrNull()

    /**
     * Shared by profileApi() and the user client, so both use one proxy.
     */
    private val profileApi by lazy { retrofit.create(TmgProfileApi::class.java) }

    /**
     * The missing-interceptor check runs on the first authApi() or metadataApi() call, not at
     * construction. If it throws, the lazy stays uninitialized and the next access throws again.
     */
    private val userApi by lazy {
        TmgUserApiOauth(
            oauth ?: throw IllegalStateException("The Tmg client needs the OAuthInterceptor"),
            profileApi,
            retrofit.create(ProviderIdentifierApi::class.java)
        )
    }

    private val realtimeApi by lazy {
        // A copy of the client's settings that drops every OAuthInterceptor from the builder's
        // interceptor list. This gives public socket topics a connection without the user's
        // credentials.
        val publicClient = client.newBuilder()
            .apply { interceptors().removeAll { it is OAuthInterceptor } }
            .build()
        // The socket gets both clients: publicClient for public topics and the OAuth client for
        // the others. It reads frames with the same Gson.
        TmgRealtimeApi(config.baseUrl, publicClient, client, gson)
    }

    /**
     * The same instance backs the Retrofit converter and every error converter below.
     */
    override fun gson(): Gson = gson

    /**
     * retrofit.create returns a new proxy on each call. Callers that want one shared instance must
     * keep it themselves.
     */
    override fun configApi(): TmgConfigApi = retrofit.create(TmgConfigApi::class.java)

    override fun economyConfig(): TmgEconomyConfig = economyConfig

    /**
     * Not lazy: without the interceptor this throws on every call.
     */
    override fun webApi(): TmgWebApi =
        TmgWebApiOAuth(OAuthWebUrl(oauth ?: throw IllegalStateException("The Tmg client needs the OAuthInterceptor")))

    override fun profileApi(): TmgProfileApi = profileApi

    /**
     * Gift order failures reach callers as typed exceptions. GiftOrderErrorConverter parses the
     * error body with the shared Gson.
     */
    override fun liveApi(): TmgLiveApi = TmgLiveApi(retrofit.create(LiveApi::class.java), GiftOrderErrorConverter(gson))

    override fun economyApi(): TmgEconomyApi = retrofit.create(TmgEconomyApi::class.java)

    override fun paymentsApi(): io.wondrous.sns.api.tmg.payments.TmgPaymentsApi =
        retrofit.create(io.wondrous.sns.api.tmg.payments.TmgPaymentsApi::class.java)

    override fun authApi(): TmgUserApi = userApi

    override fun realtimeApi(): RealtimeApi = realtimeApi

    override fun streamHistoryApi(): TmgStreamHistoryApi = retrofit.create(TmgStreamHistoryApi::class.java)

    override fun goalsApi(): TmgGoalsApi = retrofit.create(TmgGoalsApi::class.java)

    /**
     * The raw polls proxy is wrapped so that poll errors are converted by PollErrorConverter.
     */
    override fun pollsApi(): io.wondrous.sns.api.tmg.polls.TmgPollsApi = io.wondrous.sns.api.tmg.polls.TmgPollsWrapperApi(
        retrofit.create(io.wondrous.sns.api.tmg.polls.TmgPollsApi::class.java), io.wondrous.sns.api.tmg.polls.internal.PollErrorConverter(gson))

    /**
     * Vote errors go through BattleVoteErrorConverter. The other battle calls are handled by the
     * wrapper around the raw proxy.
     */
    override fun battlesApi(): io.wondrous.sns.api.tmg.battles.TmgBattlesApi = io.wondrous.sns.api.tmg.battles.internal.TmgBattlesWrapperApi(
        retrofit.create(io.wondrous.sns.api.tmg.battles.TmgBattlesApi::class.java),
        io.wondrous.sns.api.tmg.exception.giftorders.battles.BattleVoteErrorConverter(gson))

    override fun challengesApi(): io.wondrous.sns.api.tmg.challenges.TmgChallengesApi =
        retrofit.create(io.wondrous.sns.api.tmg.challenges.TmgChallengesApi::class.java)

    override fun onboardingApi(): io.wondrous.sns.api.tmg.onboarding.TmgOnboardingApi =
        retrofit.create(io.wondrous.sns.api.tmg.onboarding.TmgOnboardingApi::class.java)

    override fun announcementApi(): io.wondrous.sns.api.tmg.announcement.TmgAnnouncementApi =
        retrofit.create(io.wondrous.sns.api.tmg.announcement.TmgAnnouncementApi::class.java)

    override fun promotionApi(): io.wondrous.sns.api.tmg.promotion.TmgPromotionApi =
        retrofit.create(io.wondrous.sns.api.tmg.promotion.TmgPromotionApi::class.java)

    /** On the rewards base URL of the economy config (its apiKey, as SnsTmgUrls fills it). */
    override fun rewardApi(): io.wondrous.sns.api.tmg.rewards.TmgRewardApi =
        retrofit.newBuilder().baseUrl(economyConfig.apiKey.let { if (it.endsWith("/")) it else "$it/" }).build()
            .create(io.wondrous.sns.api.tmg.rewards.TmgRewardApi::class.java)

    /**
     * Scheduling refusals are turned into typed exceptions by TmgScheduledShowsErrorConverter,
     * using the shared Gson.
     */
    override fun scheduledShowsApi(): TmgScheduledShowsApi =
        TmgScheduledShowsWrapperApi(retrofit.create(TmgScheduledShowsApi::class.java), TmgScheduledShowsErrorConverter(gson))

    override fun claimCodeApi(): TmgClaimCodeApi = retrofit.create(TmgClaimCodeApi::class.java)

    override fun leaderboardsApi(): TmgLeaderboardsApi = retrofit.create(TmgLeaderboardsApi::class.java)

    /**
     * Passes a lambda that creates the RelationsApi proxy. When, and how often, it runs is up to
     * TmgRelationsApi.
     */
    override fun relationsApi(): TmgRelationsApi = TmgRelationsApi { retrofit.create(RelationsApi::class.java) }

    /**
     * LevelsErrorConvertor maps the gateway's level refusals. A new wrapper and proxy are built on
     * each call.
     */
    override fun levelsApi(): TmgLevelsApi = TmgLevelsWrapperApi(retrofit.create(TmgLevelsApi::class.java), LevelsErrorConvertor(gson))

    override fun inventoryApi(): TmgInventoryApi = retrofit.create(TmgInventoryApi::class.java)

    override fun contestsApi(): TmgContestApi = retrofit.create(TmgContestApi::class.java)

    override fun shoutoutApi(): io.wondrous.sns.api.tmg.shoutouts.TmgShoutoutApi =
        retrofit.create(io.wondrous.sns.api.tmg.shoutouts.TmgShoutoutApi::class.java)

    /**
     * Built from userApi, so its first access also builds the user client and needs the
     * OAuthInterceptor.
     */
    private val metadataApi by lazy { TmgMetadataApi(userApi, retrofit.create(TmgInternalMetadataApi::class.java)) }

    override fun metadataApi(): TmgMetadataApi = metadataApi

    override fun videoFeaturesApi(): io.wondrous.sns.api.tmg.videofeatures.TmgVideoFeaturesApi =
        retrofit.create(io.wondrous.sns.api.tmg.videofeatures.TmgVideoFeaturesApi::class.java)

    override fun mediaApi(): io.wondrous.sns.api.tmg.media.TmgMediaApi = retrofit.create(io.wondrous.sns.api.tmg.media.TmgMediaApi::class.java)

    /**
     * Gets the OAuth OkHttpClient directly instead of a Retrofit proxy. Uploads go to the URLs
     * that mediaApi hands out, not to the gateway base URL.
     */
    override fun mediaUploadApi(): io.wondrous.sns.api.tmg.media.TmgMediaUploadApi = io.wondrous.sns.api.tmg.media.TmgMediaUploadApiImpl(client)

    override fun verificationApi(): io.wondrous.sns.api.tmg.verification.TmgVerificationApi =
        retrofit.create(io.wondrous.sns.api.tmg.verification.TmgVerificationApi::class.java)

    override fun nextDateApi(): io.wondrous.sns.api.tmg.nextdate.TmgNextDateApi =
        retrofit.create(io.wondrous.sns.api.tmg.nextdate.TmgNextDateApi::class.java)

    override fun nextGuestApi(): io.wondrous.sns.api.tmg.nextguest.TmgNextGuestApi =
        retrofit.create(io.wondrous.sns.api.tmg.nextguest.TmgNextGuestApi::class.java)

    override fun videoCallApi(): io.wondrous.sns.api.tmg.videocall.TmgVideoCallApi =
        retrofit.create(io.wondrous.sns.api.tmg.videocall.TmgVideoCallApi::class.java)

    override fun eventsApi(): io.wondrous.sns.api.tmg.events.TmgEventsApi =
        retrofit.create(io.wondrous.sns.api.tmg.events.TmgEventsApi::class.java)

    override fun sharedChatApi(): io.wondrous.sns.api.tmg.sharedchat.TmgSharedChatApi =
        retrofit.create(io.wondrous.sns.api.tmg.sharedchat.TmgSharedChatApi::class.java)

    /**
     * Like the other plain services, this is a new proxy on the shared Retrofit per call.
     */
    override fun notificationsApi(): io.wondrous.sns.api.tmg.notifications.TmgNotificationsApi =
        retrofit.create(io.wondrous.sns.api.tmg.notifications.TmgNotificationsApi::class.java)
}

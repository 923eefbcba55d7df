/*
 * Builds MetadataRepository on three gateway clients: the metadata API for profiles and broadcast
 * metadata, the video features API for toggles and guest settings, and the realtime API for
 * messages. Every streamer profile passes through toStreamerProfile, which requires a broadcaster
 * part in the response. Both message streams read the same broadcast topic and turn each event
 * into a RealtimeMessage through converter and gson. getGuestDisplay merges the metadata snapshot
 * with the guest-settings messages of that stream, while broadcast metrics come from a shared
 * storage instance instead of the network.
 */
package io.wondrous.sns.data

import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.tmg.guest.TmgGuestSettings
import io.wondrous.sns.api.tmg.metadata.TmgMetadataApi
import io.wondrous.sns.api.tmg.metadata.model.TmgSnsGuestFeature
import io.wondrous.sns.api.tmg.metadata.response.StreamerProfileResponse
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.api.tmg.videofeatures.TmgVideoFeaturesApi
import io.wondrous.sns.data.messages.TmgGuestSettingsChangedMessage
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.SnsCounters
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.TopGifter
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.data.model.broadcast.meta.BroadcastMetrics
import io.wondrous.sns.data.model.broadcast.meta.BroadcastMetricsStorage
import io.wondrous.sns.data.model.metadata.StreamerProfile
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.tmg.converter.TmgConverter
import java.util.Locale

/**
 * The video metadata of the gateway: streamer profiles, broadcasts' features and guest settings; a
 * broadcast's messages come on the socket topic /general/broadcast/{broadcastId}, read with [gson].
 */
class TmgMetadataRepository(
    private val metadataApi: TmgMetadataApi,
    private val videoFeaturesApi: TmgVideoFeaturesApi,
    private val realtimeApi: RealtimeApi,
    private val converter: TmgConverter,
    private val gson: Gson
) : MetadataRepository {

    /**
     * Asks for all three parts in one call, joined as "broadcaster,leaderboards,battles".
     */
    override fun getStreamerProfile(userId: String): Single<StreamerProfile> =
        metadataApi.getStreamerProfile(userId, STREAMER_PROFILE_PARTS.joinToString(",")).map(::toStreamerProfile)

    /**
     * Asks only for the broadcaster part, so the battle wins and top gifters are not requested;
     * only the converted profile is returned.
     */
    override fun getUserDetails(userId: String): Single<SnsUserDetails> =
        metadataApi.getStreamerProfile(userId, BROADCASTER).map { toStreamerProfile(it).profile }

    /**
     * The keys are joined with commas. Unless they include "broadcaster", toStreamerProfile throws
     * and the stream errors.
     */
    override fun getProfileVariables(profileId: String, keys: List<String>): Observable<StreamerProfile> =
        metadataApi.getStreamerProfile(profileId, keys.joinToString(",")).map(::toStreamerProfile).toObservable()

    /**
     * Synchronous: it is read from the shared BroadcastMetricsStorage instance, not from the API.
     */
    override fun getBroadcastMetrics(broadcastId: String): BroadcastMetrics =
        BroadcastMetricsStorage.instance.getBroadcastMetrics(broadcastId)

    /** The display of the broadcast's guest feature, then each change of it. */
    override fun getGuestDisplay(broadcastId: String): Observable<GuestDisplay> =
        metadataApi.getBroadcastMetadata(broadcastId)
            .flatMapMaybe { metadata ->
                metadata.features.filterIsInstance<TmgSnsGuestFeature>().firstOrNull()?.settings?.let(::toGuestDisplay)
                    ?.let { Maybe.just(it) } ?: Maybe.empty()
            }
            .toObservable()
            .mergeWith(
                observeBroadcastMessages(broadcastId).ofType(TmgGuestSettingsChangedMessage::class.java)
                    .concatMapMaybe { message -> toGuestDisplay(message.settings)?.let { Maybe.just(it) } ?: Maybe.empty() }
                    .toObservable()
            )
            .subscribeOn(Schedulers.io())

    /**
     * The enum name is sent lowercased with Locale.ROOT, so the value doesn't depend on the device
     * locale. toGuestDisplay reads it back ignoring case.
     */
    override fun setGuestDisplay(broadcastId: String, display: GuestDisplay): Completable =
        videoFeaturesApi.updateGuestSettings(broadcastId, TmgGuestSettings(display.name.lowercase(Locale.ROOT)))

    /**
     * Only broadcastId and feature reach the API; appName, url and md5 are not used here.
     */
    override fun enableVideoFeature(appName: String, broadcastId: String, feature: String, url: String, md5: String): Completable =
        videoFeaturesApi.enableFeature(broadcastId, feature)

    /**
     * As with enabling, only broadcastId and feature are sent.
     */
    override fun disableVideoFeature(appName: String, broadcastId: String, feature: String, url: String, md5: String): Completable =
        videoFeaturesApi.disableFeature(broadcastId, feature)

    /**
     * Reads the broadcast topic's unauthenticated events.
     */
    override fun observeBroadcastMessages(broadcastId: String): Flowable<RealtimeMessage> =
        realtimeApi.events(topic(broadcastId)).map<RealtimeMessage> { converter.convertRealtimeMessage(gson, it) }

    /**
     * Reads the same topic as observeBroadcastMessages, but through the authenticated event
     * stream.
     */
    override fun observeRealtimeMessages(broadcastId: String): Flowable<RealtimeMessage> =
        realtimeApi.authenticatedEvents(topic(broadcastId)).map<RealtimeMessage> { converter.convertRealtimeMessage(gson, it) }

    /**
     * For example, broadcast "b1" gives "/general/broadcast/b1".
     */
    private fun topic(broadcastId: String) = "/general/broadcast/$broadcastId"

    /**
     * Matches the display string to an enum name ignoring case. An unknown value gives null, which
     * getGuestDisplay skips instead of emitting.
     */
    private fun toGuestDisplay(settings: TmgGuestSettings): GuestDisplay? =
        GuestDisplay.values().firstOrNull { it.name.equals(settings.display, ignoreCase = true) }

    /** The broadcaster's profile with its counts (battle wins included) and its top gifters. */
    private fun toStreamerProfile(response: StreamerProfileResponse): StreamerProfile {
        // checkNotNull throws IllegalStateException when there is no broadcaster profile; inside
        // the Single's map, this becomes the stream's error.
        val profile = converter.convertProfileResponse(
            checkNotNull(response.broadcasterResult?.profile) { "The streamer profile has no broadcaster" })
        // Missing diamonds, followers and battle wins become 0, and leaderboardItems is null when
        // the leaderboard part is absent. Each top gifter takes the streamer's network.
        return StreamerProfile(
            profile,
            counts = SnsCounters(
                lifeTimeDiamonds = profile.counts?.lifeTimeDiamonds ?: 0L,
                totalFollowers = profile.counts?.totalFollowers ?: 0,
                totalBattleWins = response.battleResult?.battle?.wins ?: 0
            ),
            leaderboardItems = response.leaderboardResult?.leaderboard?.items?.map { item ->
                TopGifter(Profile(
                    networkUserId = item.user.userId,
                    network = profile.network,
                    firstName = item.user.firstName,
                    lastName = item.user.lastName,
                    profileImages = listOf(converter.toProfilePhoto(item.user.profileImages))
                ))
            }
        )
    }

    /**
     * Names of the streamer profile parts sent to the metadata API.
     */
    private companion object {
        /**
         * The part that toStreamerProfile requires in every response.
         */
        const val BROADCASTER = "broadcaster"

        /** The parts of a streamer profile: its profile, its top gifters and its battle record. */
        val STREAMER_PROFILE_PARTS = listOf(BROADCASTER, "leaderboards", "battles")
    }
}

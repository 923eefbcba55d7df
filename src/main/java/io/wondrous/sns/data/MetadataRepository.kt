package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.data.model.broadcast.meta.BroadcastMetrics
import io.wondrous.sns.data.model.metadata.StreamerProfile
import io.wondrous.sns.data.realtime.RealtimeMessage

/**
 * The video metadata of broadcasts and streamers: streamer profiles with the parts asked for, the
 * metrics kept per broadcast, the guest display, video features and the broadcast's messages.
 */
interface MetadataRepository {

    fun getStreamerProfile(userId: String): Single<StreamerProfile>

    fun getUserDetails(userId: String): Single<SnsUserDetails>

    /** The streamer profile of [profileId] with the parts named by [keys]. */
    fun getProfileVariables(profileId: String, keys: List<String>): Observable<StreamerProfile>

    /** The metrics that this device keeps for [broadcastId]. */
    fun getBroadcastMetrics(broadcastId: String): BroadcastMetrics

    fun getGuestDisplay(broadcastId: String): Observable<GuestDisplay>

    fun setGuestDisplay(broadcastId: String, display: GuestDisplay): Completable

    fun enableVideoFeature(appName: String, broadcastId: String, feature: String, url: String, md5: String): Completable

    fun disableVideoFeature(appName: String, broadcastId: String, feature: String, url: String, md5: String): Completable

    /** The messages of the broadcast's metadata channel. */
    fun observeBroadcastMessages(broadcastId: String): Flowable<RealtimeMessage>

    /** The broadcast's messages of the realtime socket. */
    fun observeRealtimeMessages(broadcastId: String): Flowable<RealtimeMessage>
}

package io.wondrous.sns.api.tmg.metadata

import androidx.collection.LruCache
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.metadata.response.StreamerProfileResponse
import io.wondrous.sns.api.tmg.metadata.model.TmgSnsContestsBroadcastFeature
import io.wondrous.sns.api.tmg.metadata.response.TmgBroadcastMetadataResponse
import io.wondrous.sns.api.tmg.user.TmgUserApi
import org.funktionale.option.Option
import io.reactivex.subjects.ReplaySubject
import org.funktionale.option.toOption
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class TmgMetadataApi(val userApi: TmgUserApi, private val internalApi: TmgInternalMetadataApi) {

    // cacheByUser below holds the metadata per user for a limited lifetime
    // cacheByBroadcast below holds the metadata per broadcast for a limited lifetime
    private val metadataCache = ConcurrentHashMap<String, Observable<TmgBroadcastMetadataResponse>>()
    /**
     * Each key gets its own entry from create(key); cacheByBroadcast repeats the 10-second setting
     * separately, so change both together.
     */
    private val cacheByUser = object : LruCache<String, ReplaySubject<Option<TmgBroadcastMetadataResponse>>>(3) {
        override fun create(key: String): ReplaySubject<Option<TmgBroadcastMetadataResponse>> =
            ReplaySubject.createWithTime(10, TimeUnit.SECONDS, Schedulers.computation())
    }
    private val cacheByBroadcast = object : LruCache<String, ReplaySubject<Option<TmgBroadcastMetadataResponse>>>(3) {
        override fun create(key: String): ReplaySubject<Option<TmgBroadcastMetadataResponse>> =
            ReplaySubject.createWithTime(10, TimeUnit.SECONDS, Schedulers.computation())
    }

    /**
     * The metadata of [userId]'s broadcast that was seen in the last 10 seconds, or none; asked
     * for by the signed-in [currentUserId].
     */
    @Suppress("UNUSED_PARAMETER")
    fun getUserMetadata(currentUserId: String, userId: String): Observable<Option<TmgBroadcastMetadataResponse>> =
        Observable.defer {
            val seen = cacheByUser.get(userId)!!
            Observable.just<Option<TmgBroadcastMetadataResponse>>(seen.value ?: Option.None)
        }

    /**
     * The metadata of [broadcastId] (its broadcaster and features); each answer is kept for 10 seconds
     * under the broadcast and its broadcaster (see [getUserMetadata]).
     */
    fun getBroadcastMetadata(broadcastId: String): Single<TmgBroadcastMetadataResponse> =
        internalApi.getBroadcastMetadata(broadcastId).doOnSuccess { response ->
            cacheByBroadcast.get(broadcastId)!!.onNext(Option.Some(response))
            response.userKey?.let { cacheByUser.get(it)!!.onNext(Option.Some(response)) }
        }

    /** The streamer profile of [userId] with the parts named by [includes] (comma separated). */
    fun getStreamerProfile(userId: String, includes: String): Single<StreamerProfileResponse> =
        internalApi.getStreamerProfile(userId, includes)

    companion object {

        @JvmStatic
        fun toContestsOption(x: Option<TmgSnsContestsBroadcastFeature>) =
            if (x.isEmpty()) {
                Option.None
            } else {
                // Reached only when x is defined.
                Option.Some(x.get().payload.items)
            }.let { if (it.isEmpty()) emptyList<Nothing>().toOption() else it }
    }
}

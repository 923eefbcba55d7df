/*
 * Implements the level repository for the TMG backend. The level catalog comes from the levels
 * API, is converted with the assets base URL taken from config, and each result is written to an
 * expiring cache. The cached catalog is used while it is valid, and otherwise the shared request
 * is used. A user level profile is combined with that catalog, and any error is mapped by the
 * converter. Realtime events from a per-user topic and from the authenticated /levels topic are
 * parsed with Gson and reduced to the level message types.
 */
package io.wondrous.sns.data.levels

import android.util.Log
import androidx.annotation.RestrictTo
import cache.ExpiringCache
import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.levels.TmgLevelsApi
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.api.tmg.realtime.TopicEvent
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.messages.TmgGenericRealTimeMessage
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.model.levels.LevelCatalog
import io.wondrous.sns.data.model.levels.UserLevelProfile
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.tmg.converter.TmgConverter
import java.util.concurrent.TimeUnit

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TmgLevelRepository(
    private val tmgConverter: TmgConverter,
    private val levelsApi: TmgLevelsApi,
    private val realtimeApi: RealtimeApi,
    private val configRepo: ConfigRepository,
    private val gson: Gson,
    cacheFactory: ExpiringCache.Factory
) : LevelRepository {

    /**
     * The cache lifetime is given in milliseconds, so five minutes is passed as 300000.
     */
    private val levelCatalogCache = cacheFactory.create<LevelCatalog>(TimeUnit.MINUTES.toMillis(5))

    /**
     * combineLatest converts the catalog again each time config reports a different assets base
     * URL, and distinctUntilChanged skips repeats of the same URL. A null URL becomes an empty
     * string. share() lets concurrent subscribers join one upstream subscription instead of each
     * starting its own request.
     */
    private val sharedLevelCatalog = Observable.combineLatest(
        levelsApi.getLevelCatalog().toObservable(),
        configRepo.levelsConfig.map { it.assetsBaseUrl.orEmpty() }.distinctUntilChanged()
    ) { response, assetsBaseUrl ->
        tmgConverter.convertLevelCatalog(response, assetsBaseUrl)
    }
        .doOnNext { catalog -> levelCatalogCache.set(catalog) }
        .share()

    // Serves the cached catalog while it is valid, otherwise the shared API request
    private val levelCatalog: Observable<LevelCatalog> = levelCatalogCache.get().toObservable().switchIfEmpty(sharedLevelCatalog)

    /**
     * The topic path is built from the id, so userId "42" subscribes to "/general/user/42".
     */
    override fun observeLevelUpdates(@TmgUserId userId: String): Flowable<RealtimeMessage> = "/general/user/$userId"
        .let(realtimeApi::events)
        .toRealtimeMessages()

    override fun observeLevelEvents(): Flowable<RealtimeMessage> = realtimeApi.authenticatedEvents("/levels")
        .toRealtimeMessages()

    override fun getLevelCatalog(): Observable<LevelCatalog> = levelCatalog

    /**
     * combineLatest converts the profile again whenever the catalog emits, for example after an
     * assets URL change. Errors from either source are passed through convertApiExceptions before
     * they reach subscribers.
     */
    override fun getUserLevelProfile(@TmgUserId networkUserId: String): Observable<UserLevelProfile> =
        levelsApi.getUserLevel(networkUserId)
            .toObservable()
            .let {
                Observable.combineLatest(
                    it,
                    levelCatalog
                ) { userLevelProfile, catalog ->
                    tmgConverter.convertUserLevelProfile(
                        userLevelProfile,
                        catalog
                    )
                }
            }
            .onErrorResumeNext { t: Throwable ->
                Observable.error<UserLevelProfile>(tmgConverter.convertApiExceptions(t))
            }

    /**
     * Each event's message JSON is parsed as TmgGenericRealTimeMessage, and messages with a null
     * type are dropped. concatMapEager keeps the passing messages in arrival order. The resulting
     * Flowable is shared among its subscribers.
     */
    private fun Flowable<TopicEvent>.toRealtimeMessages(): Flowable<RealtimeMessage> = map { event ->
        gson.fromJson<RealtimeMessage>(event.message, TmgGenericRealTimeMessage::class.java)
    }
        .doOnSubscribe {
            Log.v("TmgLevelRepository", "Subscribed to level events")
        }
        .filter { message -> message.type != null }
        .map { message -> message.type to message }
        .concatMapEager { (type, message) ->
            when (type) {
                // Only these six level types are forwarded, and every other type maps to an empty
                // Flowable, so it is dropped.
                MessageType.LEVELS_STREAMER_LEVEL_CHANGED,
                MessageType.LEVELS_STREAMER_SP_CHANGED,
                MessageType.LEVELS_VIEWER_LEVEL_CHANGED,
                MessageType.LEVELS_VIEWER_XP_CHANGED,
                MessageType.LEVELS_VIEWER_BOOST_ACTIVATED,
                MessageType.LEVELS_STREAMER_BOOST_ACTIVATED -> Flowable.just(message)
                else -> Flowable.empty<RealtimeMessage>()
            }
        }
        .share()
}

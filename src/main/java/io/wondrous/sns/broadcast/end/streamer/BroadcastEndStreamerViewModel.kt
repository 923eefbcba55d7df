/*
 * Turns a broadcast id pushed into broadcastIdSubject into broadcast metrics, broadcast info, load
 * errors and streamer level progress. Level data combines live streamer point events with the
 * level catalog. It falls back to the profile level after three seconds, and on error rebuilds a
 * level from the catalog and the starting points. Placement and earned points start only once the
 * levels config flag is true. Most shared streams use replay(1) with refCount, so late subscribers
 * get the last value.
 */
package io.wondrous.sns.broadcast.end.streamer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.subjects.BehaviorSubject

import com.meetme.util.androidx.lifecycle.toLiveData

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.config.EconomyConfig
import io.wondrous.sns.data.model.Broadcast2
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.data.model.levels.LevelCatalog
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.data.model.levels.realtime.LevelsStreamerPointsChangedMessage

import logging.Logger

import java.util.concurrent.TimeUnit

/**
 * Broadcast metrics and info load only after an id is pushed into broadcastIdSubject; configRepo
 * is the only constructor parameter kept as a property.
 */
class BroadcastEndStreamerViewModel(
    val configRepo: ConfigRepository,
    levelsRepo: LevelRepository,
    metaRepo: MetadataRepository,
    videoRepo: VideoRepository,
    logger: Logger
) : RxViewModel() {

    /**
     * Keeps the latest id, so streams subscribed later still receive it; pushing the same id again
     * is dropped downstream by distinctUntilChanged.
     */
    val broadcastIdSubject = BehaviorSubject.create<String>()

    val placement: LiveData<UserLevel>
    val errors: LiveData<Throwable>
    val broadcastData: LiveData<*>
    /**
     * The Observable fields are not LiveData, so callers subscribe to and dispose them themselves.
     */
    val giftsEnabled: Observable<Boolean>
    val pointsEarned: Observable<Long>
    val broadcastMetrics: LiveData<*>
    val startingPoints: Observable<Long>
    val catalog: Observable<LevelCatalog>
    val latestUserLevel: Observable<UserLevel>

    init {
        // Only true passes the final filter, so a false value never starts or stops the placement
        // streams.
        val placementEnabled = configRepo
            .levelsConfig
            .map { it.isStreamerEndBroadcastActive }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()
            .filter { it }

        val broadcastIdObservable = broadcastIdSubject
            .observeOn(Schedulers.io())
            .distinctUntilChanged()
            .replay(1)
            .refCount()
            .subscribeOn(Schedulers.io())

        // map calls getBroadcastMetrics directly for each distinct id, on the io thread chosen by
        // observeOn.
        val broadcastMetricsObservable = broadcastIdObservable
            .map { broadcastId -> metaRepo.getBroadcastMetrics(broadcastId) }
            .replay(1)
            .refCount()

        // Example: 1200 points at start and a latest total of 1500 make pointsEarned 300; a
        // missing start value counts as 0.
        val startingStreamerPoints = broadcastMetricsObservable
            .flatMap { Observable.just(it.levelPointsAtStart ?: 0L) }

        startingPoints = broadcastMetricsObservable
            .flatMap { metrics -> Observable.just(metrics.levelPointsAtStart ?: 0L) }

        // A catalog load error is logged and ends the stream empty, so the combineLatest calls
        // that use it emit nothing.
        catalog = levelsRepo
            .levelCatalog
            .onErrorResumeNext { error: Throwable ->
                logger.error(error)
                Observable.empty<LevelCatalog>()
            }
            .replay(1)
            .refCount()

        val latestPoints: Observable<LevelsStreamerPointsChangedMessage> = levelsRepo
            .observeLevelEvents()
            .ofType(LevelsStreamerPointsChangedMessage::class.java)
            .toObservable()

        // It is subscribed three seconds late and takeUntil ends it once a combined
        // points-and-catalog value arrives; profiles without a streamer level emit nothing.
        val fallbackUserLevel = levelsRepo
            .getUserLevelProfile("me")
            .filter { it.streamer != null }
            .map { it.streamer!! }

        // share() lets the main and fallback branches read one combined stream. Any error
        // switches to a level built from the catalog and the broadcast's starting points.
        latestUserLevel = Observable
            .combineLatest(
                latestPoints,
                catalog.subscribeOn(Schedulers.io()),
                BiFunction { message: LevelsStreamerPointsChangedMessage, levelCatalog: LevelCatalog ->
                    userLevelForPoints(levelCatalog, message.newPoints)
                }
            )
            .share()
            .let { latest ->
                latest
                    // Waiting three seconds for the latest point event & catalog combined; fallback to the streamer's current user level
                    .mergeWith(
                        fallbackUserLevel
                            .delaySubscription(3, TimeUnit.SECONDS)
                            .takeUntil(latest)
                    )
            }
            .onErrorResumeNext { _: Throwable ->
                Observable.combineLatest(
                    catalog,
                    startingPoints,
                    BiFunction { levelCatalog: LevelCatalog, points: Long -> userLevelForPoints(levelCatalog, points) }
                )
            }
            .replay(1)
            .refCount()

        // Levels with zero total points are dropped; each true flag that passes restarts the
        // subscription to latestUserLevel.
        placement = placementEnabled
            .switchMap { latestUserLevel }
            .filter { it.totalPoints > 0 }
            .subscribeOn(Schedulers.io())
            .toLiveData()

        val latestStreamerPoints = placementEnabled
            .switchMap {
                latestUserLevel
                    .map { it.totalPoints }
                    .subscribeOn(Schedulers.io())
            }

        // Errors are wrapped in Result so a failed fetch does not end the stream and a later id
        // can still load.
        val videoResults = broadcastIdObservable
            .flatMapSingle { broadcastId ->
                videoRepo.getBroadcastInfo(broadcastId)
                    .map<Result<Broadcast2>> { Result.success(it) }
                    .onErrorReturn { Result.failure(it) }
            }
            .replay(1)
            .refCount()

        // errors and broadcastData read the same replayed results, so each id is fetched once
        // while either is observed.
        errors = videoResults
            .subscribeOn(Schedulers.io())
            .filter { it.isError }
            .map { it.error }
            .doOnNext { logger.error(it) }
            .toLiveData()

        broadcastData = videoResults
            .subscribeOn(Schedulers.io())
            .filter { it.isSuccess }
            .map { it.data }
            .toLiveData()

        // Not replayed, so each subscriber reads economyConfig separately.
        giftsEnabled = configRepo
            .economyConfig
            .subscribeOn(Schedulers.io())
            .map(EconomyConfig::isGiftingEnabled)

        broadcastMetrics = broadcastMetricsObservable.toLiveData()

        MutableLiveData<Any>()
        MutableLiveData<Any>()

        // Points earned during the broadcast: latest points minus the points at its start
        pointsEarned = Observable
            .combineLatest(
                startingStreamerPoints,
                latestStreamerPoints,
                BiFunction { starting: Long, latest: Long -> latest - starting }
            )
    }

    companion object
}

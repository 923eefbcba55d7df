/*
 * Turns the levels and consumables configuration, the current broadcast's streamer and broadcast
 * ids, and repository streams into observables and LiveData for the streamer's level badge, viewer
 * points, granted XP and timed boosts. The caller feeds ids through publishUserAndBroadcast, and
 * no streamer stream emits until the levels config enables streamers and an id has been published.
 * Most shared streams use replay(1).refCount(), so several subscribers share one upstream, a late
 * subscriber gets the last value, and the upstream is dropped when the last subscriber leaves.
 * Points from the stored streamer level and from realtime level-change messages are written into
 * the broadcast's metrics through applyMetricsPoints.
 */
package io.wondrous.sns.broadcast

import androidx.lifecycle.LiveData
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.addDisposable
import com.meetme.utils.rxjava.combineWith
import com.meetme.utils.rxjava.toResults
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.config.ConsumablesConfig
import io.wondrous.sns.data.config.LevelsConfig
import io.wondrous.sns.data.consumables.ConsumablesProduct
import io.wondrous.sns.data.model.Broadcast2
import io.wondrous.sns.data.model.broadcast.meta.BroadcastMetrics
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.realtime.LevelsStreamerLevelChangedMessage
import io.wondrous.sns.data.model.levels.realtime.LevelsViewerPointsChangedMessage
import org.funktionale.option.getOrElse
import org.funktionale.option.toOption
import java.util.concurrent.TimeUnit

class BroadcastLevelsViewModel constructor(
    private val levelRepository: LevelRepository,
    giftsRepository: GiftsRepository,
    configRepository: ConfigRepository,
    inventoryRepository: InventoryRepository,
    metadataRepository: MetadataRepository
) : RxViewModel() {

    /**
     * BehaviorSubjects keep the last published id, so streams subscribed after
     * publishUserAndBroadcast still see it, and viewerPointsChanged reads broadcastIdSubject.value
     * directly.
     */
    private val userIdSubject = BehaviorSubject.create<String>()
    private val broadcastIdSubject = BehaviorSubject.create<String>()

    val viewerEnabled: Observable<Boolean>

    val streamerUserIds: Observable<String>
    val broadcastMetrics: Observable<BroadcastMetrics>

    /**
     * Levels pushed here are merged after the stored streamer level, so the badge URL and
     * visibility follow them.
     */
    val levelUpAnimationComplete = PublishSubject.create<Level>()
    val streamerLevelLiveData: LiveData<LevelsStreamerLevelChangedMessage>

    val viewerLevelPoints: Flowable<LevelsViewerPointsChangedMessage>

    val grantedXpLiveData: LiveData<Level>

    val streamerLevelBadgeUrl: LiveData<String?>
    val streamerLevelVisible: LiveData<Boolean>

    /**
     * Each emission restarts streamerOverflowChanged.
     */
    val overflowChangeSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val streamerTimedBoost: Observable<Pair<String, Long>>
    val activeStreamerBoost: Observable<Pair<String, Long>>
    val boostCountdown: Observable<Boolean>

    val streamerOverflowChanged: Observable<Boolean>

    init {
        val levelsConfig: Observable<LevelsConfig> = configRepository
            .levelsConfig
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .replay(1).refCount()

        val consumablesConfig: Observable<ConsumablesConfig> = configRepository
            .consumablesConfig
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .replay(1).refCount()

        val streamerEnabled: Observable<Boolean> = levelsConfig
            .map { it.isStreamerEnabled }
            .replay(1).refCount()

        viewerEnabled = levelsConfig
            .map { it.isViewerEnabled }
            .replay(1).refCount()

        val shouldShowGrantedXp = levelsConfig
            .map { it.isViewerGrantedXpActive }
            .replay(1).refCount()

        // While streamers are disabled this yields nothing, but an id published meanwhile is not
        // lost because the BehaviorSubject replays it once enabled turns true;
        // distinctUntilChanged stops a repeated publish of the same id from restarting level
        // fetches.
        streamerUserIds = streamerEnabled
            .switchMap { enabled ->
                if (enabled) userIdSubject else Observable.empty()
            }
            .distinctUntilChanged()
            .replay(1).refCount()

        val broadcastIds: Observable<String> = streamerEnabled
            .switchMap { enabled ->
                if (enabled) broadcastIdSubject else Observable.empty()
            }
            .distinctUntilChanged()
            .replay(1).refCount()

        // getBroadcastMetrics runs once per distinct broadcast id, and the replayed metrics object
        // is the one applyMetricsPoints mutates.
        broadcastMetrics = broadcastIds
            .map { metadataRepository.getBroadcastMetrics(it) }
            .replay(1).refCount()

        // getLevel results with no value are filtered out, so the throwing fallback in getOrElse
        // is never reached; each level's totalPoints is written into the metrics as a side effect.
        val streamerUserLevel = streamerUserIds
            .switchMap { userId -> levelRepository.getLevel(userId) }
            .filter { it.isDefined() }
            .map { it.getOrElse { throw IllegalStateException() } }
            .doOnNext { userLevel -> applyMetricsPoints(userLevel.totalPoints) }
            .replay(1).refCount()

        val streamerUserEvents = streamerUserIds
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { userId -> levelRepository.observeLevelUpdates(userId) }

        // Only level-changed messages pass, and the new level's required points overwrite the
        // metrics points, replacing the total set from the stored level.
        val realtimeStreamerLevelChanges: Flowable<LevelsStreamerLevelChangedMessage> = streamerUserEvents
            .ofType(LevelsStreamerLevelChangedMessage::class.java)
            .doOnNext { applyMetricsPoints(it.newLevel.pointsRequired) }

        // The stored level comes first, and any level later pushed to levelUpAnimationComplete
        // replaces it downstream.
        val streamerLevelWithUpdates: Observable<Level> = streamerUserLevel
            .map { it.currentLevel }
            .mergeWith(levelUpAnimationComplete)

        val streamerLevelUpdates: Observable<Level> = streamerLevelWithUpdates
            .replay(1).refCount()

        val streamerLevelUpdatesIo = streamerLevelUpdates.subscribeOn(Schedulers.io())
        val realtimeStreamerLevelIo = realtimeStreamerLevelChanges.subscribeOn(Schedulers.io())
        streamerLevelLiveData = LiveDataUtils.toLiveData(realtimeStreamerLevelIo)

        viewerLevelPoints = viewerEnabled
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { isEnabled ->
                if (isEnabled) {
                    levelRepository.getViewerLevelPoints().toFlowable(BackpressureStrategy.LATEST)
                } else {
                    Flowable.empty()
                }
            }

        // Levels earned by the current streamer are fetched once granted XP is active, and
        // delivered on the main thread.
        val grantedXpFlowable: Flowable<Level> = shouldShowGrantedXp
            .filter { it }
            .switchMap { streamerUserIds }
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { userId -> levelRepository.getLevelEarnedByStreamer(userId) }
            .observeOn(AndroidSchedulers.mainThread())

        grantedXpLiveData = LiveDataUtils.toLiveDataStream(grantedXpFlowable)

        // Consumable activation events for the current streamer, only while viewer levels are
        // enabled; a change of streamer id switches to that streamer's events.
        val boostActivated = viewerEnabled
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { isEnabled ->
                if (isEnabled) {
                    streamerUserIds
                        .toFlowable(BackpressureStrategy.LATEST)
                        .switchMap { userId -> giftsRepository.getActivatedConsumables(userId) }
                } else {
                    Flowable.empty()
                }
            }

        // A hidden level maps to a null URL, otherwise to its image URL at the "small" size.
        streamerLevelBadgeUrl = LiveDataUtils.map(LiveDataUtils.toLiveData(streamerLevelUpdatesIo)) { level ->
            if (level.isHidden) {
                null
            } else {
                level.resolveImageUrl(DEFAULT_SIZE)
            }
        }

        val streamerLevelForView: Observable<Boolean> = streamerLevelUpdatesIo
            .map { level -> !level.isHidden }

        streamerLevelVisible = LiveDataUtils.toLiveData(streamerLevelForView)

        val userInventory = inventoryRepository.userInventory()
            .subscribeOn(Schedulers.io())
            .replay(1).refCount()

        // Pairs the latest inventory with the consumables title from config; an absent or empty
        // title blocks the fetch, and any new inventory or config restarts it.
        val inventoryProductsWrapper = Observable.combineLatest(
            userInventory,
            consumablesConfig,
            BiFunction { inventory, config: ConsumablesConfig -> inventory to config.getConsumablesTitle().orEmpty() }
        )
            .filter { (_, baseUrl) -> baseUrl.isNotEmpty() }
            .switchMap { (inventory, baseUrl) -> giftsRepository.fetchConsumableProducts(inventory, baseUrl) }

        // toResults wraps each outcome so only successful product lists pass on, and equal
        // consecutive lists are suppressed.
        val consumableProducts: Observable<List<ConsumablesProduct>> = inventoryProductsWrapper
            .toResults()
            .filter { it.isSuccess }
            .map { it.data }
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()

        // boost reported with the streamer's level, remaining time relative to the server clock
        val streamerTimedBoostData = streamerUserLevel
            .filter { it.activeBoosts.firstOrNull() != null }
            .map { it.activeBoosts.first() }
            .map { it.productSku to (it.endDate - it.serverTimestamp) }

        // Activation events with a positive duration become product id and duration pairs, for
        // example ("x", 60000), which boostCountdown treats as milliseconds.
        val streamerTimedBoostReactiveData = boostActivated
            .filter { it.isActivated }
            .filter { it.duration > 0 }
            .map { it.productId to it.duration }
            .toObservable()

        val streamerTimedBoosts =
            Observable.merge(streamerTimedBoostData, streamerTimedBoostReactiveData)

        // Each boost's SKU is looked up in the product list; a match yields the product id with
        // the remaining time, and no match yields an empty option that streamerTimedBoost drops.
        val boostedProducts = streamerTimedBoosts
            .combineWith(consumableProducts) { boost: Pair<String, Long>, boosts: List<ConsumablesProduct> ->
                val (productId, time) = boost
                boosts.find { it.productSku == productId }
                    ?.let { it.id to time }
                    .toOption()
            }

        //streamer timed boost
        streamerTimedBoost = boostedProducts
            .filter { it.isDefined() }
            .map { it.get() }

        // Boosts pass only while consumables are enabled; when the config turns them off,
        // switchMap drops the boost stream.
        activeStreamerBoost = consumablesConfig
            .map { it.isConsumablesEnabled() }
            .switchMap { enabled ->
                if (enabled) streamerTimedBoost else Observable.empty()
            }
            .replay(1).refCount()

        // Emits false once a boost's remaining time has elapsed, so a remaining 30000 gives false
        // after 30 seconds; a newer boost cancels the pending timer.
        boostCountdown = activeStreamerBoost
            .switchMap { (_, remaining) ->
                Observable.just(false).delay(remaining, TimeUnit.MILLISECONDS)
            }

        // Each overflow signal emits false first, then true for each active boost; since
        // activeStreamerBoost replays its last value, a boost already active gives true right
        // after the false.
        streamerOverflowChanged = overflowChangeSubject
            .switchMap {
                activeStreamerBoost
                    .map { true }
                    .startWith(false)
            }
    }

    /**
     * A null broadcast publishes nothing, and a broadcast without user details still publishes its
     * broadcast id while the previous user id stays current.
     */
    fun publishUserAndBroadcast(broadcast: Broadcast2?) {
        if (broadcast != null) {
            broadcast.userDetails?.let { user ->
                userIdSubject.onNext(user.tmgUserId)
            }
            val broadcastId = broadcast.objectId
            broadcastIdSubject.onNext(broadcastId)
        }
    }

    /**
     * Sets levelPoints on the first metrics value; if no broadcast id has been published yet, the
     * subscription waits until metrics arrive, and it is registered with addDisposable.
     */
    fun applyMetricsPoints(broadcastDiamondsEarned: Long) {
        addDisposable(
            broadcastMetrics.firstElement()
                .subscribe { metrics ->
                    metrics.levelPoints = broadcastDiamondsEarned
                }
        )
    }

    /**
     * Builds a new LiveData on each call, keeping only messages whose broadcast id equals the
     * latest published one when each message arrives.
     */
    fun viewerPointsChanged(): LiveData<LevelsViewerPointsChangedMessage> =
        LiveDataUtils.toLiveData(
            viewerEnabled
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap { isEnabled ->
                    if (isEnabled) viewerLevelPoints else Flowable.empty()
                }
                .filter { it.broadcastId == broadcastIdSubject.value }
                .subscribeOn(Schedulers.io())
        )

    companion object {
        private const val DEFAULT_SIZE = "small"
    }
}

/*
 * Builds the observable streams behind the levels and gifts UI from realtime level events,
 * consumables config and the user level profile. The profile loads once at start and reloads after
 * each level change and after each non-FLAT boost activation. These loads merge into one shared
 * stream that splits into viewer and streamer levels. The first active boost of each level goes
 * into a subject whose timer emits None when the boost ends, and that result merges back with the
 * level-derived value. UI input arrives through the public subjects for progress type, clicks and
 * feedback visibility. Many streams use replay(1).refCount(), so subscribers share one upstream
 * and late subscribers get the latest value.
 */
package io.wondrous.sns.economy

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject.create
import io.wondrous.sns.consumables.useboost.data.ActiveBoostsSkus
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.config.ConsumablesConfig
import io.wondrous.sns.data.consumables.ConsumablesBoostType
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.levels.Boost
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.data.model.levels.UserLevelProfile
import io.wondrous.sns.data.model.levels.realtime.LevelsBoostActivatedMessage
import io.wondrous.sns.data.model.levels.realtime.LevelsStreamerLevelChangedMessage
import io.wondrous.sns.data.model.levels.realtime.LevelsViewerLevelChangedMessage
import io.wondrous.sns.data.realtime.RealtimeMessage
import org.funktionale.option.Option
import org.funktionale.option.getOrElse
import org.funktionale.option.toOption
import java.util.concurrent.TimeUnit

class LevelsGiftsViewModel(
    configRepository: ConfigRepository,
    giftsRepository: GiftsRepository,
    val levelRepository: LevelRepository
) : ViewModel() {

    /**
     * These are PublishSubjects, so a type sent before anyone subscribes is not replayed.
     */
    val onLevelProgressTypeSubject = create<LevelProgressType>()
    val onLevelProgressClickSubject = create<Unit>()

    /**
     * withLatestFrom drops any click that arrives before the first progress type, so the LiveData
     * gets the type current at click time.
     */
    val levelProgressClickLiveData: LiveData<LiveDataEvent<LevelProgressType>> = LiveDataUtils.toLiveDataStream(
        onLevelProgressClickSubject.withLatestFrom(onLevelProgressTypeSubject, BiFunction { _: Unit, type: LevelProgressType -> type })
            .map { LiveDataEvent(it) }
    )

    /**
     * The default of false lets shouldShowFeedback emit before the UI sets any visibility.
     */
    val showViewerActiveFeedbackSubject = BehaviorSubject.createDefault(false)

    /**
     * Fed by the doOnNext of viewerActiveBoost, and each new value restarts the expiry timer in
     * activeViewerBoostSource.
     */
    val activeViewerBoostSubject = create<Option<Boost>>()

    val activeStreamerBoostSubject = create<Option<Boost>>()

    /**
     * Fed by non-FLAT boost activations and passed on by hideAnimation only after a config with a
     * positive cooldown.
     */
    val hideAnimationSubject = create<Unit>()

    val feedbackLightingCount: Observable<Int>

    val boostActivatedEvents: Observable<LevelsBoostActivatedMessage>

    val viewerLevel: Observable<UserLevel>
    val streamerLevel: Observable<UserLevel>
    val showStreamerProgress: Observable<Boolean>

    val streamerLevelUpdates: Observable<UserLevel>

    val viewerActiveBoost: Observable<Option<Boost>>

    val activeBoostsSkus: Observable<ActiveBoostsSkus>

    val shouldShowFeedback: Observable<Boolean>

    val viewerActiveItemFeedbackId: Observable<String>
    val viewerActiveItemTimestamp: Observable<Long>

    val hideAnimation: Observable<Unit>

    init {
        // Shared by feedbackLightingCount, shouldShowFeedback and hideAnimation, so one upstream
        // subscription serves all of them.
        val consumablesConfig: Observable<ConsumablesConfig> = configRepository.consumablesConfig
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .replay(1).refCount()

        feedbackLightingCount = consumablesConfig.map { it.getConsumableCooldownSeconds() }

        val levelEvents: Observable<RealtimeMessage> = levelRepository.observeLevelEvents()
            .subscribeOn(Schedulers.io())
            .toObservable()
            .replay(1).refCount()

        // switchMap drops a profile load still in flight when the next level change arrives, so
        // only the newest reload gets through.
        val levelUpEvent = levelEvents
            .filter { it is LevelsViewerLevelChangedMessage || it is LevelsStreamerLevelChangedMessage }
            .switchMap { loadUserLevel() }

        // The hide signal goes out before the reload, not after it finishes.
        val timeBoostActivatedEvent = levelEvents
            .ofType(LevelsBoostActivatedMessage::class.java)
            .filter { it.boostType != ConsumablesBoostType.FLAT }
            .doOnNext { hideAnimationSubject.onNext(Unit) }
            .switchMap { loadUserLevel() }

        // The refresh side effect runs for every activation, FLAT or not, but only while this
        // stream has subscribers, and once per subscriber.
        boostActivatedEvents = levelEvents
            .ofType(LevelsBoostActivatedMessage::class.java)
            .map { message -> message.also { giftsRepository.refresh() } }
            .filter { it.boostType == ConsumablesBoostType.FLAT }

        // Failed loads are dropped by the isSuccess filter, and distinctUntilChanged skips a
        // reload that returns an equal profile.
        val levelsInitializer = Observable
            .merge(loadUserLevel(), levelUpEvent, timeBoostActivatedEvent)
            .toResults()
            .filter { it.isSuccess }
            .map { it.data }
            .distinctUntilChanged()
            .replay(1).refCount()

        // A profile without a viewer part is skipped, so requireNotNull only sees non-null values.
        viewerLevel = levelsInitializer
            .filter { it.viewer != null }
            .map { requireNotNull(it.viewer) }
            .distinctUntilChanged()
            .replay(1).refCount()

        streamerLevel = levelsInitializer
            .filter { it.streamer != null }
            .map { requireNotNull(it.streamer) }
            .distinctUntilChanged()
            .replay(1).refCount()

        // NONE is ignored, so the last non-NONE choice stays in effect.
        showStreamerProgress = onLevelProgressTypeSubject
            .filter { it != LevelProgressType.NONE }
            .map { it == LevelProgressType.STREAMER }

        // Emits viewer levels for VIEWER and streamer levels for STREAMER, and the replayed level
        // arrives at once after each switch.
        streamerLevelUpdates = onLevelProgressTypeSubject
            .filter { it != LevelProgressType.NONE }
            .switchMap {
                if (it == LevelProgressType.VIEWER) viewerLevel else streamerLevel
            }

        // Only the first active boost counts, and an empty list gives None. The push into the
        // subject runs only while this stream is subscribed.
        viewerActiveBoost = viewerLevel
            .map { it.activeBoosts.firstOrNull().toOption() }
            .doOnNext { activeViewerBoostSubject.onNext(it) }
            .replay(1).refCount()

        val activeStreamerBoost = streamerLevel
            .map { it.activeBoosts.firstOrNull().toOption() }
            .doOnNext { activeStreamerBoostSubject.onNext(it) }
            .replay(1).refCount()

        // once the active boost runs out, an empty option is emitted
        val activeViewerBoostSource = activeViewerBoostSubject
            .switchMap { Observable.timer(it.map { it.endDate - it.serverTimestamp }.getOrElse { 0 }, TimeUnit.MILLISECONDS).map<Option<Boost>> { Option.None } }
            .mergeWith(viewerActiveBoost)
            .replay(1).refCount()

        // Each new value restarts the timer. For example, a boost ending 30 s after its server time emits None after
        // 30000 ms, and a None input emits None at once.
        val activeStreamerBoostSource = activeStreamerBoostSubject
            .switchMap { Observable.timer(it.map { it.endDate - it.serverTimestamp }.getOrElse { 0 }, TimeUnit.MILLISECONDS).map<Option<Boost>> { Option.None } }
            .mergeWith(activeStreamerBoost)
            .replay(1).refCount()

        // Emits only once both sources have emitted. An expired or missing boost gives a null SKU;
        // for example, a viewer boost 5000 ms from its end turns the viewer SKU null after 5 s.
        activeBoostsSkus = Observable.combineLatest(
            activeViewerBoostSource,
            activeStreamerBoostSource,
            BiFunction { viewer: Option<Boost>, streamer: Option<Boost> ->
                ActiveBoostsSkus(viewer.map { it.productSku }.orNull(), streamer.map { it.productSku }.orNull())
            }
        )

        // Feedback shows only when all three are true, so a cooldown of 0 hides it whatever the
        // other inputs are.
        shouldShowFeedback = Observable.combineLatest(
            activeViewerBoostSource.map { it.isDefined() },
            consumablesConfig.map { it.getConsumableCooldownSeconds() > 0 },
            showViewerActiveFeedbackSubject,
            Function3 { hasActiveBoost: Boolean, feedbackEnabled: Boolean, feedbackShouldBeShown: Boolean ->
                hasActiveBoost && feedbackEnabled && feedbackShouldBeShown
            }
        )

        // A false flag switches to an empty stream and stops feedback items. A true flag
        // resubscribes and gets the replayed current boost at once.
        val feedbackItemSource = showViewerActiveFeedbackSubject
            .switchMap { if (it) viewerActiveBoost else Observable.empty() }
            .filter { it.isDefined() }
            .replay(1).refCount()

        // Boosts whose SKU has no feedback id are dropped.
        viewerActiveItemFeedbackId = feedbackItemSource
            .map { giftsRepository.getFeedbackId(it.get().productSku).toOption() }
            .filter { it.isDefined() }
            .map { it.get() }

        viewerActiveItemTimestamp = feedbackItemSource
            .map { it.get().serverTimestamp }

        // Each positive-cooldown config resubscribes to the subject, and signals sent before that
        // are lost. A later zero-cooldown config is filtered out and does not end the earlier
        // inner subscription.
        hideAnimation = consumablesConfig
            .map { it.getConsumableCooldownSeconds() > 0 }
            .filter { it }
            .switchMap { hideAnimationSubject.hide() }
    }

    /**
     * Called for the first load and again for each triggering event through switchMap, always for
     * the "me" profile on the io scheduler.
     */
    fun loadUserLevel(): Observable<UserLevelProfile> = levelRepository.getUserLevelProfile("me")
        .subscribeOn(Schedulers.io())

    enum class LevelProgressType {
        VIEWER,
        STREAMER,
        NONE
    }
}

/*
 * Tracks a viewer's watch-time cooldown before the onboarding free gift, using a per-user stored
 * pause end time to derive the onboarding state. setChecksUntilCompleted stores an end time;
 * pauseEndTime emits it and emits it again when it passes. cooldownActive feeds config, state and
 * end time into mapCooldownFinished, which also pushes PAUSED_FOR_TIME or FINISHED into
 * onboardingStateSubject. finishCooldown stores Long.MAX_VALUE, while refreshState sets the state
 * once from the stored value.
 */
package io.wondrous.sns.liveonboarding.viewer.cooldown

import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.LiveOnboardingConfig
import io.wondrous.sns.preference.PreferenceOnSubscribe
import java.util.Date
import java.util.concurrent.TimeUnit
import com.meetme.util.time.SnsClock
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ViewerFirstGiftCooldownUseCase @Inject constructor(
    configRepository: ConfigRepository,
    profileRepository: SnsProfileRepository,
    preferences: SharedPreferences,
    private val snsClock: SnsClock
) {
    /**
     * Starts at NOT_STARTED; mapCooldownFinished, finishCooldown and refreshState write to it.
     */
    val onboardingStateSubject: BehaviorSubject<ViewerOnboardingState> = BehaviorSubject.createDefault(ViewerOnboardingState.NOT_STARTED)

    /**
     * Because of replay(1).refCount(), the reset runs once per state change no matter how many
     * subscribers there are, and only while something subscribes.
     */
    val onboardingState: Observable<ViewerOnboardingState> = onboardingStateSubject
        .doOnNext {
            interstitialShowing = false
        }
        .replay(1).refCount()

    /**
     * Builds a fresh preference object for each emitted user id and replays the latest one to late
     * subscribers.
     */
    private val cooldownPreference = profileRepository.getUserId()
        .map { id -> ViewerFirstGiftCooldownPreference(preferences, id) }
        .replay(1).refCount()

    /**
     * Only passes a config that is not equal to the previous one.
     */
    val liveConfig: Observable<LiveOnboardingConfig> = configRepository.getLiveConfig()
        .map { it.getLiveOnboardingConfig() }
        .doOnNext {
            println("VIEWER_ONBOARDING_TEST - liveConfig = $it")
        }
        .distinctUntilChanged()
        .replay(1).refCount()

    /**
     * switchMap re-reads the preference whenever the current user id changes. For an end 60 000 ms
     * ahead, pauseEndTime re-emits that end 60 s later and deletes it. A past end gives a negative delay,
     * which timer treats as zero.
     */
    private val pauseEndTimePref = cooldownPreference.switchMap { Observable.create(PreferenceOnSubscribe(it)).startWith(it.get()) }
        .replay(1).refCount()

    // Emits the stored pause end time, and clears the preference once that time has passed
    private val pauseEndTime: Observable<Long> = Observable.merge(
        pauseEndTimePref,
        pauseEndTimePref.switchMap { pauseEnd ->
            Observable.timer(pauseEnd - snsClock.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .map { pauseEnd }
                .doOnNext { clearPreference() }
        }
    )

    /**
     * A stored 0 counts as no pause; any other value counts as paused, including the
     * Long.MAX_VALUE written by finishCooldown.
     */
    val isPaused: Observable<Boolean> = pauseEndTimePref.map { it != 0L }
        .replay(1).refCount()

    /**
     * Emits only after all three sources have emitted, and drops repeated equal results.
     */
    val cooldownActive: Observable<Boolean> = Observable.combineLatest(
            liveConfig,
            onboardingState,
            pauseEndTime,
            Function3 { cfg, state, pauseEnd -> this.mapCooldownFinished(cfg, state, pauseEnd) }
        )
        .distinctUntilChanged()
        .replay(1).refCount()

    /**
     * The dialog sets this; any state emission and clear() reset it.
     */
    var interstitialShowing = false

    /**
     * Fires each time the stored value is Long.MAX_VALUE, which finishCooldown writes.
     */
    val completionSignal: Observable<Unit> = pauseEndTimePref.map { it == Long.MAX_VALUE }.filter { it }
        .map { Unit }

    /**
     * Example with now = T: pauseEnd = T + 60000 and state NOT_STARTED pushes PAUSED_FOR_TIME and
     * returns false. That push re-runs this method with PAUSED_FOR_TIME, which takes the same
     * branch and skips the push.
     */
    private fun mapCooldownFinished(cfg: LiveOnboardingConfig, state: ViewerOnboardingState, pauseEnd: Long): Boolean {
        println("VIEWER_ONBOARDING_TEST - mapCooldownFinished - cfg.viewerGiftingLiveDuration = ${cfg.viewerGiftingLiveDuration}")
        return if (!cfg.viewerGiftingEnabled) {
            println("VIEWER_ONBOARDING_TEST - !cfg.firstGiftEnabled - not running")
            false
        } else if (cfg.viewerGiftingLiveDuration == 0) {
            println("VIEWER_ONBOARDING_TEST - cfg.viewerGiftingLiveDuration == 0 - not running")
            false
        } else {
            println("VIEWER_ONBOARDING_TEST - state = $state, pauseEnd = $pauseEnd")
            when {
                // refreshState sets this state for an end time left over from before; it stays
                // false until something else changes the state.
                state == ViewerOnboardingState.PAUSED_PREVIOUS_EVENT -> {
                    println("VIEWER_ONBOARDING_TEST - waiting for onboarding state to resume")
                    false
                }
                state == ViewerOnboardingState.FINISHED -> {
                    println("VIEWER_ONBOARDING_TEST - state == FINISHED")
                    // After finishCooldown, pauseEnd is Long.MAX_VALUE and never <= now, so this
                    // returns false.
                    pauseEnd != 0L && pauseEnd <= snsClock.currentTimeMillis()
                }
                pauseEnd == 0L -> {
                    println("VIEWER_ONBOARDING_TEST - pauseEnd == 0L - state = $state, pauseEnd = $pauseEnd")
                    false
                }
                pauseEnd <= snsClock.currentTimeMillis() -> {
                    println("VIEWER_ONBOARDING_TEST - PAUSED - PAST - state = $state, pauseEnd = $pauseEnd")
                    val complete = state == ViewerOnboardingState.VISIT_COMPLETE
                    // Pushing FINISHED re-runs this method, so the FINISHED branch decides the
                    // next result. For example, pauseEnd = T − 500 then gives true.
                    onboardingStateSubject.onNext(ViewerOnboardingState.FINISHED)
                    complete
                }
                else -> {
                    println("VIEWER_ONBOARDING_TEST - PAUSED - STILL - state = $state, pauseEnd = $pauseEnd")
                    if (state != ViewerOnboardingState.PAUSED_FOR_TIME) {
                        onboardingStateSubject.onNext(ViewerOnboardingState.PAUSED_FOR_TIME)
                    }
                    false
                }
            }
        }
    }

    @VisibleForTesting
    internal fun clearPreference() {
        cooldownPreference.filter { it.isSet() }
            .map { it.delete() }
            .subscribeQuietly()
    }

    // Pauses the cooldown indefinitely and marks the onboarding as finished
    fun finishCooldown() {
        // The write runs later on the io scheduler, while FINISHED below is pushed at once.
        cooldownPreference.map { pref ->
            pref.set(Long.MAX_VALUE)
        }.subscribeQuietly()
        onboardingStateSubject.onNext(ViewerOnboardingState.FINISHED)
    }

    /**
     * Acts on the first combined value: a future end other than MAX sets PAUSED_PREVIOUS_EVENT, a
     * past or MAX end sets FINISHED, and 0 with no stored value sets NOT_STARTED. For example,
     * pauseEnd = now + 30000 gives PAUSED_PREVIOUS_EVENT.
     */
    fun refreshState() {
        println("VIEWER_ONBOARDING_TEST - ViewerFirstGiftCooldownUseCase.refreshState()")
        Observable.combineLatest(
            liveConfig,
            pauseEndTime,
            cooldownPreference,
            Function3 { _: LiveOnboardingConfig, pauseEnd: Long, pref: ViewerFirstGiftCooldownPreference ->
            println("VIEWER_ONBOARDING_TEST - pauseEnd loaded as $pauseEnd (${pauseEnd.let(::Date)})")
            if (pauseEnd == null) {
                onboardingStateSubject.onNext(ViewerOnboardingState.NOT_STARTED)
            }
            if (pauseEnd != 0L) {
                if (pauseEnd != Long.MAX_VALUE && pauseEnd > snsClock.currentTimeMillis()) {
                    onboardingStateSubject.onNext(ViewerOnboardingState.PAUSED_PREVIOUS_EVENT)
                } else {
                    onboardingStateSubject.onNext(ViewerOnboardingState.FINISHED)
                }
            } else if (!pref.isSet()) {
                onboardingStateSubject.onNext(ViewerOnboardingState.NOT_STARTED)
            }
        }).subscribeQuietly()
    }

    /**
     * Takes only the first item, subscribes on the io scheduler and ignores both the result and
     * any error, including the error from an empty source.
     */
    private fun Observable<*>.subscribeQuietly() {
        firstOrError().subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    /** Whether the onboarding's free gift is offered: the watch time is done. */
    val freeGiftAvailability: Observable<Boolean>
        get() = cooldownActive

    /**
     * Same stream as onboardingState, including its interstitialShowing reset.
     */
    val onboardingStatus: Observable<ViewerOnboardingState>
        get() = onboardingState

    /** The free gift was chosen: the onboarding is over. */
    fun onOnboardingGiftSelected() = finishCooldown()

    /** Starts the watch-time count: the pause ends the config's live duration (seconds) from now. */
    fun setChecksUntilCompleted() {
        // Example: a 90 s duration at now = 1000000 stores 1090000; only the first config and
        // preference pair is used.
        Observable.combineLatest(liveConfig, cooldownPreference, BiFunction { cfg: LiveOnboardingConfig, pref: ViewerFirstGiftCooldownPreference ->
            pref.set(snsClock.currentTimeMillis() + TimeUnit.SECONDS.toMillis(cfg.viewerGiftingLiveDuration.toLong()))
        }).subscribeQuietly()
    }

    /** The menu that offered the gift is gone: no interstitial shows for it. */
    fun clear() {
        // Only the flag changes; the stored end time and state stay as they are.
        interstitialShowing = false
    }
}

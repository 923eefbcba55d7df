/*
 * Drives the live onboarding prompts for the streamer first-gift, new-user live tab and viewer
 * first-gift flows, and reports their progress to the tracker. Input comes from subjects (closed
 * steps, gift button taps, manual viewer checks) and from the config, NUE show and cooldown use
 * case streams. Outputs are observables the view subscribes to for showing or hiding dialogs and
 * tooltips. Closing a step through onStepCompleted tracks it, marks it done in the shared cache,
 * then tells the promotion repository. Viewer onboarding state lives in the cooldown use case's
 * subject, which this model sets to COMPLETED or PAUSED.
 */
package io.wondrous.sns.liveonboarding

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PromotionRepository
import io.wondrous.sns.data.config.LiveOnboardingConfig
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.liveonboarding.OnboardingType
import io.wondrous.sns.data.model.liveonboarding.OnboardingType.NUE_LIVE_TAB
import io.wondrous.sns.data.model.liveonboarding.OnboardingType.STREAMER_FIRST_GIFT
import io.wondrous.sns.data.model.liveonboarding.OnboardingType.VIEWER_FIRST_GIFT
import io.wondrous.sns.data.model.liveonboarding.OnboardingType.VIEWER_INTERSTITIAL
import io.wondrous.sns.liveonboarding.nue.LiveOnboardingNueDialogShowUseCase
import io.wondrous.sns.liveonboarding.viewer.cooldown.ViewerFirstGiftCooldownUseCase
import io.wondrous.sns.liveonboarding.viewer.cooldown.ViewerOnboardingState
import io.wondrous.sns.tracking.TrackingEvent
import io.wondrous.sns.tracking.TrackingEvent.LIVE_ONBOARDING_NUE_STEP_COMPLETED
import io.wondrous.sns.tracking.TrackingEvent.LIVE_ONBOARDING_STREAMER_STEP_COMPLETED
import io.wondrous.sns.tracking.TrackingEvent.LIVE_ONBOARDING_VIEWER_STEP_COMPLETED
import io.wondrous.sns.util.extensions.doAfterNextOnce
import io.wondrous.sns.tracking.SnsTracker
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * View Model for [LiveOnboardingViewModel]
 */
class LiveOnboardingViewModel @Inject constructor(
    configRepo: ConfigRepository,
    promotionRepo: PromotionRepository,
    liveOnboardingUseCase: LiveOnboardingNueDialogShowUseCase,
    cache: LiveOnboardingCacheUseCase,
    private val cooldownUseCase: ViewerFirstGiftCooldownUseCase,
    private val snsTracker: SnsTracker
) : ViewModel() {

    var enabled = false

    private val onboardingCloseSubject: PublishSubject<OnboardingType> = PublishSubject.create()
    private val giftAnimationEndSubject: BehaviorSubject<Unit> = BehaviorSubject.create<Unit>()

    private val onGiftSendClickedSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Shared and replayed, so the streams below that read the config use one upstream subscription
     * while observed, and late subscribers get the last config.
     */
    private val liveConfig: Observable<LiveOnboardingConfig> = configRepo.liveConfig
        .map { liveConfig -> liveConfig.getLiveOnboardingConfig() }
        .subscribeOn(Schedulers.io())
        .replay(1).refCount()

    val nueOnboardingDialogShow: Observable<LiveDataEvent<Boolean>> =
        liveOnboardingUseCase.shouldShow
            .doAfterNextOnce {
                // Only a true value, meaning the dialog is to be shown, records the NUE started
                // event.
                if (it) {
                    trackEvent(LIVE_ONBOARDING_NUE_STEP_COMPLETED, "live", "started")
                }
            }
            .map { LiveDataEvent(it) }

    /**
     * The subject carries Unit, and every Unit equals the last, so distinctUntilChanged passes
     * only the first animation end per subscription. It then reads the completed flag and the
     * configured delay once each. If the step is not completed, it emits true after that delay;
     * for example, a delay of 5 emits true five seconds after the animation ends.
     */
    val streamerFirstGiftDialogShow: Observable<Boolean> = giftAnimationEndSubject
        .distinctUntilChanged()
        .switchMap {
            Observable.combineLatest(
                cache.observeStepCompleted(STREAMER_FIRST_GIFT).take(1),
                liveConfig.take(1),
                BiFunction { completed: Boolean, config: LiveOnboardingConfig ->
                    completed to config.streamerFirstGiftDialogDelaySec
                })
        }
        .filter { (completed, _) -> !completed }
        .switchMap { (_, delay) ->
            Observable.just(true)
                .delay(delay.toLong(), TimeUnit.SECONDS)
                .doAfterNextOnce {
                    trackEvent(LIVE_ONBOARDING_STREAMER_STEP_COMPLETED, "streamer", "started")
                }
        }

    /**
     * switchMap drops a pending markStepCompleted when a newer close arrives; the step is marked
     * completed in the cache before the server is told.
     */
    val onboardingCloseEvents: Observable<Unit> = onboardingCloseSubject
        .switchMap { onboardingType ->
            cache.markStepCompleted(onboardingType)
                .switchMap {
                    // The completion call becomes a single Unit emission once it finishes, and any
                    // error it raises ends onboardingCloseEvents.
                    promotionRepo.completeOnboarding(onboardingType)
                        .subscribeOn(Schedulers.io())
                        .toSingleDefault(Unit).toObservable()
                }
        }

    /**
     * Emits false for each NUE show value, and subscribes to the close pipeline only for its side
     * effects, so observing this stream also runs the cache and server writes.
     */
    val onboardingFinished: Observable<Boolean> = nueOnboardingDialogShow
        .map { false }
        .mergeWith(onboardingCloseEvents.ignoreElements())

    // Viewer Onboarding
    val isViewerOnboardingActive: Observable<Boolean> = cooldownUseCase.cooldownActive
        .subscribeOn(Schedulers.io())
        .replay(1).refCount()

    /**
     * Only true values reach switchMap, so a later false does not cancel a running timer, while
     * each new true restarts it. Active values arriving before the cooldown config has emitted are
     * dropped by withLatestFrom.
     */
    private val viewerFirstGiftTooltipTimer: Observable<Boolean> = isViewerOnboardingActive
        .withLatestFrom(
            cooldownUseCase.liveConfig,
            BiFunction<Boolean, LiveOnboardingConfig, Pair<Boolean, Long>> { active, config ->
                active to config.viewerGiftingTriggerInterval.toLong()
            })
        .filter { it.first }
        .switchMap { Observable.timer(it.second, TimeUnit.SECONDS).map { true } }

    val viewerFirstGiftCheckSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * There are two triggers. When the timer fires while still active, the cache is checked once:
     * a completed first gift sets the state to COMPLETED and shows nothing, otherwise one Unit is
     * emitted. A manual check through the subject emits only while onboarding is active.
     */
    val viewerTooltipEvents: Observable<Unit> = Observable.merge(
        viewerFirstGiftTooltipTimer
            .withLatestFrom(isViewerOnboardingActive, BiFunction<Boolean, Boolean, Boolean> { _, active -> active })
            .filter { it }
            .switchMap {
                cache.observeStepCompleted(VIEWER_FIRST_GIFT)
                    .take(1)
                    .switchMap { stepCompleted ->
                        if (stepCompleted) {
                            setViewerOnboardingState(ViewerOnboardingState.COMPLETED)
                            Observable.empty<Unit>()
                        } else {
                            Observable.just(Unit)
                        }
                    }
            }
            .subscribeOn(Schedulers.io()),
        viewerFirstGiftCheckSubject
            .withLatestFrom(isViewerOnboardingActive, BiFunction<Unit, Boolean, Boolean> { _, active -> active })
            .filter { it }
            .map {}
    )

    /**
     * Each tap carries the active flag current at that moment, and taps made before the cooldown
     * stream has emitted are lost.
     */
    private val giftSendEnabled: Observable<Boolean> = onGiftSendClickedSubject
        .withLatestFrom(isViewerOnboardingActive, BiFunction<Unit, Boolean, Boolean> { _, isActive -> isActive })
        .replay(1).refCount()

    /** A tap on the gift button: the interstitial while the viewer onboarding runs, else the menu. */
    fun onGiftSendClicked() = onGiftSendClickedSubject.onNext(Unit)

    val viewerFirstGiftDialogShown: Observable<Boolean> = giftSendEnabled
        .filter { it }

    val viewerFirstGiftDialogHidden: Observable<Boolean> = giftSendEnabled
        .filter { !it }

    /**
     * Each COMPLETED state becomes INIT unless the cooldown is paused, and only INIT is passed on.
     * Both liveConfig and isPaused must have emitted first, even though the config value itself is
     * ignored.
     */
    val onboardingCooldownEnded: Observable<Unit> = cooldownUseCase.onboardingState
        .filter { it == ViewerOnboardingState.COMPLETED }
        .withLatestFrom(
            liveConfig,
            cooldownUseCase.isPaused,
            Function3<ViewerOnboardingState, LiveOnboardingConfig, Boolean, ViewerOnboardingState> { _, _, isPaused ->
                if (isPaused) {
                    ViewerOnboardingState.PAUSED
                } else {
                    ViewerOnboardingState.INIT
                }
            })
        .filter { it == ViewerOnboardingState.INIT }
        .subscribeOn(Schedulers.io())
        .map { }

    init {

        // Calls setChecksUntilCompleted once, on the first INIT state. If the state stream ends
        // without INIT, firstOrError fails instead.
        cooldownUseCase.onboardingState
            .filter { it == ViewerOnboardingState.INIT }
            .map { cooldownUseCase.setChecksUntilCompleted() }
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * NUE completion is tracked only when trackIt is true, and VIEWER_ACTIONS_TRIGGERED is tracked
     * by none of these branches.
     */
    fun onStepCompleted(type: OnboardingType, trackIt: Boolean) {
        when (type) {
            STREAMER_FIRST_GIFT -> trackEvent(LIVE_ONBOARDING_STREAMER_STEP_COMPLETED, "streamer", "completed")
            NUE_LIVE_TAB -> {
                if (trackIt) {
                    trackEvent(LIVE_ONBOARDING_NUE_STEP_COMPLETED, "live", "completed")
                }
            }
            VIEWER_INTERSTITIAL -> trackViewerStep("interstitial_shown")
            VIEWER_FIRST_GIFT -> trackViewerStep("onboarding_gift_sent")
            else -> {}
        }

        // Every type reaches the close pipeline, but a PublishSubject keeps nothing, so the step
        // is marked only if onboardingCloseEvents or onboardingFinished is being observed at that
        // moment.
        onboardingCloseSubject.onNext(type)
    }

    fun setViewerOnboardingState(state: ViewerOnboardingState) {
        // This subject feeds cooldownUseCase.onboardingState, which the init block and
        // onboardingCooldownEnded react to.
        cooldownUseCase.onboardingStateSubject.onNext(state)
    }

    fun trackViewerStep(step: String) =
        snsTracker.track(LIVE_ONBOARDING_VIEWER_STEP_COMPLETED, bundleOf("onboarding" to "viewer", "step" to step))

    private fun trackEvent(event: TrackingEvent, onboarding: String, state: String) =
        snsTracker.track(event, bundleOf("onboarding" to onboarding, "state" to state))

    override fun onCleared() {
        // Pausing here means a later COMPLETED state turns into PAUSED instead of restarting at
        // INIT, as long as isPaused reflects it.
        setViewerOnboardingState(ViewerOnboardingState.PAUSED)
        super.onCleared()
    }
}

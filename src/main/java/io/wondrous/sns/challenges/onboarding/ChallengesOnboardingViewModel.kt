/*
 * Turns view events plus profile, config and broadcast-readiness state into challenge onboarding
 * steps, and into the overlay content, hide, reveal and subtitle signals the view subscribes to.
 * The view pushes events into the public subjects. onboardingEnabled gates onboardingStepStream
 * into onboardingStep, and most outputs read that step through withLatestFrom. Overlay visibility
 * is held in overlayVisibleSubject: anchorObservable sets it true and hideOnboarding sets it
 * false. onboardingStepsList records shown steps as a side effect of several streams, so what
 * passes depends on which outputs are subscribed.
 */
package io.wondrous.sns.challenges.onboarding

import android.content.SharedPreferences
import android.graphics.Point
import android.graphics.RectF
import androidx.lifecycle.ViewModel
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.challenges.onboarding.data.ChallengesOnboardingBroadcastMode
import io.wondrous.sns.challenges.onboarding.data.ChallengesOnboardingContent
import io.wondrous.sns.challenges.onboarding.data.ChallengesOnboardingPreferences
import io.wondrous.sns.challenges.onboarding.data.ChallengesOnboardingStep
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import kotlin.math.roundToInt

class ChallengesOnboardingViewModel(
    configRepository: ConfigRepository,
    profileRepository: SnsProfileRepository,
    preferences: SharedPreferences
) : ViewModel() {

    /**
     * Steps already passed by filterAndSave. contentHiddenObservable and
     * anchorNotFoundHideObservable remove entries, which lets the same step pass again.
     * subtitleVisibleObservable reads it.
     */
    private val onboardingStepsList = arrayListOf<ChallengesOnboardingStep>()
    // ----------------------------------------------------------------------------------------- //
    // Inputs
    // ----------------------------------------------------------------------------------------- //
    val onboardingStepSubject: PublishSubject<ChallengesOnboardingStep> = PublishSubject.create<ChallengesOnboardingStep>()
    /**
     * A BehaviorSubject, so a later subscriber to broadcastReady still gets the last readiness
     * value.
     */
    val broadcastReadySubject: BehaviorSubject<Boolean> = BehaviorSubject.create<Boolean>()
    val hideOnboardingSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    /**
     * Only hideOnboarding (false) and anchorObservable (true) write this. The false default means
     * withLatestFrom reads of it never drop an event for lack of a value.
     */
    private val overlayVisibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val contentShownSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val contentHiddenSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    private val broadcastModeChangedSubject: PublishSubject<ChallengesOnboardingBroadcastMode> =
        PublishSubject.create<ChallengesOnboardingBroadcastMode>()
    /**
     * Each anchor rectangle from the view drives both anchorObservable and anchorPointObservable.
     */
    val anchorSubject: BehaviorSubject<RectF> = BehaviorSubject.create<RectF>()
    val onboardingChallengeClaimedSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val onboardingChallengeClaimSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    private val revealOverlayViewClickedSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    // ----------------------------------------------------------------------------------------- //
    // Observables
    // ----------------------------------------------------------------------------------------- //

    private val currentProfileObservable: Observable<ChallengesOnboardingPreferences> =
        profileRepository.getUserId()
            .map { ChallengesOnboardingPreferences(preferences, it) }
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

    /**
     * Each change, true or false, becomes a BROADCAST_MENU step in onboardingStepStream. A false
     * value also turns onboardingEnabled off.
     */
    private val broadcastReady: Observable<Boolean> =
        broadcastReadySubject.hide().distinctUntilChanged()

    // Overlay visibility at the moment the onboarding challenge claim is clicked
    private val onboardingChallengeClaimObservable: Observable<Boolean> =
        onboardingChallengeClaimSubject
            .withLatestFrom(overlayVisibleSubject, BiFunction { _, visible -> visible })
            .replay(1).refCount()

    /**
     * Emits true only for complete=false, ready=true and challenges enabled. Example:
     * complete=false, ready=true, enabled=false gives false. Nothing is emitted until all three
     * sources have produced a value.
     */
    private val onboardingEnabled: Observable<Boolean> =
        Observable.combineLatest(
            currentProfileObservable.switchMap { it.onboardingCompleteObservable },
            broadcastReady.map { it },
            configRepository.challengesConfig
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .replay(1)
                .refCount()
                .map { it.isChallengesEnabled },
            Function3 { complete: Boolean, ready: Boolean, enabled: Boolean ->
                !complete && ready && enabled
            }
        ).replay(1).refCount()

    /**
     * A false emission while the overlay is visible produces OVERFLOW_MENU.
     */
    val screenVisibleSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    /**
     * A claim click while the overlay is hidden yields CHALLENGE. While it is visible, the click
     * goes to revealOverlayObservable instead.
     */
    val onboardingStepStream: Observable<ChallengesOnboardingStep> =
        Observable.merge(
            screenVisibleSubject.withLatestFrom(overlayVisibleSubject, BiFunction { t1, t2 ->
                (!t1) && t2
            }).filter { it }.map { ChallengesOnboardingStep.OVERFLOW_MENU },
            broadcastReady.map { ChallengesOnboardingStep.BROADCAST_MENU },
            onboardingChallengeClaimedSubject.map { ChallengesOnboardingStep.ONBOARDING_CHALLENGE_CLAIMED },
            onboardingChallengeClaimObservable.filter { !it }.map { ChallengesOnboardingStep.CHALLENGE }
        )
    /**
     * switchMap drops the step stream whenever enabling turns off and resubscribes when it turns
     * on. The outer replay(1) still holds the last step after disabling, so withLatestFrom readers
     * keep seeing it.
     */
    private val onboardingStep =
        onboardingEnabled.switchMap {
            if (it) {
                onboardingStepStream.replay(1).refCount()
            } else Observable.empty()
        }.replay(1).refCount()

    private val anchorNotFoundSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    /**
     * When the anchor is not found, the current step is removed from the list so filterAndSave can
     * pass it again. The event then hides onboarding.
     */
    private val anchorNotFoundHideObservable: Observable<Unit> =
        anchorNotFoundSubject.withLatestFrom(onboardingStep, BiFunction { _, step ->
            onboardingStepsList.remove(step)
        })
            .map { Unit }

    private val broadcastModeSubscriber = BehaviorSubject.create<ChallengesOnboardingBroadcastMode>()
    val broadcastModeStream: Observable<ChallengesOnboardingBroadcastMode> =
        broadcastModeSubscriber
            // modes are only passed on once the broadcast ready state is known
            .withLatestFrom(broadcastReady, BiFunction { mode, _ -> mode })
    /**
     * Forwards each mode change into broadcastModeSubscriber; the Disposable is kept in this
     * field.
     */
    private val broadcastModeStreamSubscription = broadcastModeChangedSubject.subscribeWith(broadcastModeSubscriber)
    /**
     * A broadcast mode change while the current step is OVERFLOW_MENU hides onboarding.
     */
    private val broadcastModeDisabledOnboardingHideObservable: Observable<Unit> =
        broadcastModeChangedSubject
            .withLatestFrom(onboardingStep, BiFunction { _, step -> step })
            .filter { it == ChallengesOnboardingStep.OVERFLOW_MENU }
            .map { Unit }

    /**
     * Not shared, so each subscriber subscribes to the sources separately. Each one also runs this
     * doOnNext and the list removal in anchorNotFoundHideObservable on its own.
     */
    val hideOnboarding: Observable<Unit> =
        Observable.merge(
            anchorNotFoundHideObservable,
            hideOnboardingSubject,
            broadcastModeDisabledOnboardingHideObservable
        ).doOnNext {
            overlayVisibleSubject.onNext(false)
        }

    /**
     * Anchors that arrive before any step exists are dropped. overlayVisible is read before this
     * doOnNext sets it, so the first content after a hide carries false and later ones carry true.
     */
    val anchorObservable: Observable<ChallengesOnboardingContent> =
        anchorSubject.withLatestFrom(
            overlayVisibleSubject,
            onboardingStep,
            Function3 { anchorRect: RectF, overlayVisible: Boolean, step: ChallengesOnboardingStep ->
                onboardingContent(step, anchorRect, overlayVisible)
            }
        ).doOnNext {
            overlayVisibleSubject.onNext(true)
        }.replay(1).refCount()

    /**
     * Fires for an overflow subtitle click, or for a claim click made while the overlay is
     * visible.
     */
    val revealOverlayObservable: Observable<Unit> =
        Observable.merge(
            revealOverlayViewClickedSubject,
            onboardingChallengeClaimObservable.filter { it }.map { Unit }
        )

    /**
     * Removing the hidden step lets filterAndSave pass it again the next time the step stream
     * emits it.
     */
    val contentHiddenObservable: Observable<Unit> = contentHiddenSubject.withLatestFrom(onboardingStep,
        BiFunction { _, step ->
            if (onboardingStepsList.contains(step)) {
                onboardingStepsList.remove(step)
            }
            step
        })
        .map { Unit }

    /**
     * Top-centre of the anchor, the same point onboardingContent uses. Example: left 100, right
     * 201, top 40.4 gives centerX 150.5, so the result is Point(151, 40).
     */
    val anchorPointObservable: Observable<Point> =
        anchorSubject.map { rect -> Point(rect.centerX().roundToInt(), rect.top.roundToInt()) }

    /**
     * Emits Unit the first time the step is BROADCAST_MENU and again only after the step has been
     * removed from the list.
     */
    val broadcastMenuStep = onboardingStep.filterAndSave(ChallengesOnboardingStep.BROADCAST_MENU)

    val overflowMenuStep = onboardingStep.filterAndSave(ChallengesOnboardingStep.OVERFLOW_MENU)

    /**
     * True when the subtitle click happened during the BROADCAST_MENU step.
     */
    val revealOverlayClickedStep: Observable<Boolean> =
        revealOverlayViewClickedSubject.withLatestFrom(onboardingStep, BiFunction { _, step ->
            step == ChallengesOnboardingStep.BROADCAST_MENU
        })

    /**
     * Emits for every content-shown event, true only during OVERFLOW_MENU.
     */
    val contentShownOverflowStep: Observable<Boolean> =
        contentShownSubject.withLatestFrom(onboardingStep, BiFunction { _, step -> step })
            .map { it == ChallengesOnboardingStep.OVERFLOW_MENU }

    val contentHiddenOverflowStep: Observable<Unit> =
        contentHiddenSubject
            .withLatestFrom(onboardingStep, BiFunction { _, step -> step })
            .filter { it == ChallengesOnboardingStep.OVERFLOW_MENU }
            .map { Unit }

    val challengeProgressAnimationEndSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    /**
     * Passes CHALLENGE at most once until it is removed from the list.
     */
    private val onboardingChallengeStep = onboardingStep.filterAndSave(ChallengesOnboardingStep.CHALLENGE)

    val challengeProgressAnimationEndObservable =
        challengeProgressAnimationEndSubject.map { Unit }

    /**
     * The onboardingEnabled branch shows the subtitle while enabled and before CHALLENGE is
     * recorded. The other two branches emit true only when their event comes during CHALLENGE. All
     * output stops at the first animation-end event.
     */
    val subtitleVisibleObservable =
        Observable.merge(
            onboardingEnabled.map { enabled ->
                enabled && !onboardingStepsList.contains(ChallengesOnboardingStep.CHALLENGE)
            },
            contentShownSubject.withLatestFrom(onboardingStep, BiFunction { _, step ->
                step == ChallengesOnboardingStep.CHALLENGE
            }),
            hideOnboarding.withLatestFrom(onboardingStep, BiFunction { _, step ->
                step == ChallengesOnboardingStep.CHALLENGE
            })
        ).takeUntil(challengeProgressAnimationEndSubject)

    /**
     * After the first claimed step, set(true) runs on each preferences object the current-profile
     * stream emits while this is subscribed.
     */
    private val onboardingChallengeClaimedOnboarding =
        onboardingStep.filterAndSave(ChallengesOnboardingStep.ONBOARDING_CHALLENGE_CLAIMED)
            .switchMap {
                currentProfileObservable.doOnNext { it.set(true) }.map { Unit }
            }

    val subtitleClickedSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    /**
     * Hides the subtitle on a click, or when the progress animation ends while the overlay is
     * hidden. It completes at the first hideOnboarding event.
     */
    val subtitleHiddenObservable =
        Observable.merge(
            subtitleClickedSubject.map { true },
            challengeProgressAnimationEndObservable.withLatestFrom(overlayVisibleSubject, BiFunction { _, overlayVisible -> overlayVisible })
                .filter { !it }
                .map { true }
        ).takeUntil(hideOnboarding)

    /**
     * Unlike filterAndSave, this emits on every ONBOARDING_CHALLENGE_CLAIMED step and does not
     * touch the list.
     */
    val challengeClaimedStepObservable =
        onboardingStep.filter { it == ChallengesOnboardingStep.ONBOARDING_CHALLENGE_CLAIMED }.map { Unit }

    /**
     * Emits Unit when onboarding is hidden while the step is ONBOARDING_CHALLENGE_CLAIMED.
     */
    val hideOnboardingUnitObservable =
        hideOnboarding.withLatestFrom(
            onboardingStep,
            BiFunction { _, step -> step == ChallengesOnboardingStep.ONBOARDING_CHALLENGE_CLAIMED }
        ).filter { it }.map { }

    /**
     * Fires once for CHALLENGE and once for each profile emission after the claimed step.
     */
    val challengeClaimedOnboardingObservable =
        Observable.merge(
            onboardingChallengeStep,
            onboardingChallengeClaimedOnboarding
        )

    fun closeOnboarding() {
        hideOnboardingSubject.onNext(Unit)
    }

    /**
     * Goes through the private reveal subject, driving both revealOverlayObservable and
     * revealOverlayClickedStep.
     */
    fun onOverflowSubtitleClicked() {
        revealOverlayViewClickedSubject.onNext(Unit)
    }

    /**
     * What the overlay shows for a step: its texts, the arrow toward the anchor and the hole
     * revealed at the anchor's top centre (the menu steps).
     */
    private fun onboardingContent(step: ChallengesOnboardingStep, anchor: RectF, overlayVisible: Boolean): ChallengesOnboardingContent {
        // Computed for every step but passed only for the two menu steps, which also set the third
        // argument to true.
        val reveal = Point(anchor.centerX().roundToInt(), anchor.top.roundToInt())
        return when (step) {
            ChallengesOnboardingStep.BROADCAST_MENU -> ChallengesOnboardingContent(
                R.string.sns_challenges_onboarding_title, R.string.sns_challenges_onboarding_broadcast_menu,
                true, overlayVisible, reveal)
            ChallengesOnboardingStep.OVERFLOW_MENU -> ChallengesOnboardingContent(
                R.string.sns_challenges_onboarding_title, R.string.sns_challenges_onboarding_overflow_menu,
                true, overlayVisible, reveal, showRevealImmediately = true)
            ChallengesOnboardingStep.CHALLENGE -> ChallengesOnboardingContent(
                R.string.sns_challenges_onboarding_title, R.string.sns_challenges_onboarding_challenge,
                false, overlayVisible, isAnimateBackground = false)
            ChallengesOnboardingStep.ONBOARDING_CHALLENGE_CLAIMED -> ChallengesOnboardingContent(
                R.string.sns_challenges_onboarding_title, R.string.sns_challenges_once_you_have_completed_a_challenge,
                false, overlayVisible, isAnimateBackground = false)
        }
    }

    // Passes the given step on only once and records it in the list of shown steps
    fun Observable<ChallengesOnboardingStep>.filterAndSave(step: ChallengesOnboardingStep): Observable<Unit> =
        filter {
            // The contains check stops repeats until another stream removes the step. Each step
            // value has its own entry in the shared list.
            it == step && !onboardingStepsList.contains(it)
        }
            .doOnNext { onboardingStepsList.add(it) }
            .map { Unit }
}

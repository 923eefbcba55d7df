/*
 * Exposes the Rx streams that drive the live tab's promotion badge and animations. Promotion
 * eligibility comes from the promotion repository, is true only for an ACTIVE promotion, and is
 * shared by the badge, the promotion animation and the date night animation streams. The promotion
 * animation reads and then sets the `hasPlayed` flag in `LiveTabPlayAnimationBadgeState`, so later
 * subscriptions do not play it again. The date night animation is derived from the live bonus
 * config, eligibility, the next date config and a stored preference, and emits only when its
 * `show` value changes.
 */
package io.wondrous.sns.ui.livetab

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.switchIfBoolean
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PromotionRepository
import io.wondrous.sns.data.config.DateNightTabAnimation
import io.wondrous.sns.data.config.LiveBonusConfig
import io.wondrous.sns.data.model.promotion.PromotionStatus
import io.wondrous.sns.nextdate.datenight.DateNightStatusChecker
import io.wondrous.sns.nextdate.datenight.prefs.DateNightLiveTabAnimationPreference
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject as EventSubject

internal class LiveTabViewModel constructor(
    repo: PromotionRepository,
    dateNightStatusChecker: DateNightStatusChecker,
    dateNightLiveAnimationPreference: DateNightLiveTabAnimationPreference,
    config: ConfigRepository,
    badgeState: LiveTabPlayAnimationBadgeState
) : ViewModel() {

    val dateNightLiveTabAnimationPreference = dateNightLiveAnimationPreference

    /**
     * Any repository error becomes false instead of ending the stream. `replay(1).refCount()`
     * shares one request among concurrent subscribers and replays the last value to late ones;
     * after all of them unsubscribe, the next subscriber starts a new fetch.
     */
    val isPromotionEligible: Observable<Boolean> =
            repo
                    .getPromotionOnce(false)
                    .subscribeOn(Schedulers.io())
                    .map { it.status == PromotionStatus.ACTIVE }
                    .onErrorReturn { false }
                    .replay(1)
                    .refCount()

    /**
     * A PublishSubject keeps no value, so only badges emitted while `badgeStateObservable` is
     * subscribed reach it.
     */
    private val badgeStateUpdates = EventSubject.create<BadgeState>()
    /**
     * Shared the same way as `isPromotionEligible`, so all subscribers reuse one config read while
     * any of them is subscribed.
     */
    val liveBonusConfig: Observable<LiveBonusConfig> =
            config.liveConfig
                    .subscribeOn(Schedulers.io())
                    .map { it.getLiveBonusConfig() }
                    .replay(1)
                    .refCount()

    val isNotPromotionEligible = isPromotionEligible.map { !it }

    private val promotionEligible = isPromotionEligible

    /**
     * Takes only the first eligibility value, whether true or false, and reads the played flag at
     * that moment.
     */
    val promotionAnimationHasPlayed = promotionEligible
            .take(1)
            .map { badgeState.hasPlayed.get() }

    /**
     * Passes only when the animation has not played, and marks it as played before emitting.
     * Counts run 0, 1, 2, … up to `Int.MAX_VALUE` and are emitted synchronously. The first count
     * gets 400 ms and every later one 10000 ms, so count 0 maps to 400 and count 1 to 10000. The
     * delay is data for the consumer and is not applied here.
     */
    val showPromotionAnimation = promotionAnimationHasPlayed.filter { !it }
            .doOnNext { badgeState.hasPlayed.set(true) }
            .switchMap { _ ->
                Observable.range(INITIAL_REPEAT_COUNT, Int.MAX_VALUE)
                        .map {
                            RepeatInfo(
                                    it,
                                    if (it == INITIAL_REPEAT_COUNT) {
                                        400L
                                    } else {
                                        10000L
                                    }
                            )
                        }
            }

    /**
     * Emits nothing until `badgeStateUpdates` has emitted once. `startWith(false)` gives the
     * eligibility side an early value, and while the user is not eligible each badge is replaced
     * by an empty `BadgeState` whose `show` is false.
     */
    val badgeStateObservable = Observable.combineLatest(
            promotionEligible.startWith(false).distinctUntilChanged(),
            badgeStateUpdates,
            { isPromotionEligible: Boolean, badge: BadgeState ->
                if (isPromotionEligible) {
                    badge
                } else {
                    BadgeState()
                }
            })

    val promotionEligibleSource = promotionEligible

    /**
     * Requires `getDateNightConfig()` to be non-null. A null makes `!!` throw, which ends this
     * stream with an error.
     */
    private val dateNightLiveTabAnimation: Observable<DateNightTabAnimation> = config.nextDateConfig
            .subscribeOn(Schedulers.io())
            .map { it.getDateNightConfig()!!.liveTabAnimation }
            .replay(1)
            .refCount()

    /**
     * The enabled flag passes through `switchIfBoolean` together with a stream that maps each date
     * night status to the preference's `play` result. `switchMap` drops the previous `play` stream
     * whenever the status changes.
     */
    private val hasDateNightAnimation: Observable<Boolean> = dateNightLiveTabAnimation
            .map { it.enabled }
            .switchIfBoolean {
                dateNightStatusChecker.dateNightStatusObservable.switchMap { dateNightLiveTabAnimationPreference.play(it) }
            }

    data class RepeatInfo(val count: Int, val delayMs: Long)

    data class LiveTabAnimationInfo(
            val show: Boolean,
            val hasPlayed: Boolean,
            val repeatInfo: RepeatInfo? = null
    )

    /**
     * `show` defaults to whether the text has content: null or "" gives false, "3" gives true.
     * Passing `show` explicitly overrides this.
     */
    data class BadgeState(
            val text: CharSequence? = null,
            val show: Boolean = !text.isNullOrEmpty()
    )

    /**
     * The live bonus enabled flag passes through `switchIfBoolean` with eligibility, and only
     * false values continue. Each of those restarts the date night check. The config's `showDelay`
     * is multiplied by 1000, so a `showDelay` of 3 becomes a `delayMs` of 3000. Without a date
     * night animation, the stream emits `show` false with `hasPlayed` true.
     */
    val showDateNightAnimation: Observable<LiveTabAnimationInfo> = config.liveConfig
            .subscribeOn(Schedulers.io())
            .map { it.getLiveBonusConfig() }
            .map { it.enabled }
            .switchIfBoolean { isPromotionEligible }
            .filter { !it }
            .switchMap { _ ->
                hasDateNightAnimation
                        .switchMap { hasAnimation ->
                            if (hasAnimation) {
                                dateNightLiveTabAnimation.map { animation ->
                                    LiveTabAnimationInfo(
                                            show = true,
                                            hasPlayed = false,
                                            repeatInfo = RepeatInfo(
                                                    animation.repeatCount,
                                                    animation.showDelay * 1000L
                                            )
                                    )
                                }
                            } else {
                                Observable.just(LiveTabAnimationInfo(show = false, hasPlayed = true))
                            }
                        }
            }
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged { liveTabAnimationInfo1, liveTabAnimationInfo2 ->
                liveTabAnimationInfo1.show == liveTabAnimationInfo2.show
            }

    companion object {
        /**
         * The first count of the promotion animation, and the only one that gets the short delay.
         */
        const val INITIAL_REPEAT_COUNT = 0
    }
}

/*
 * Turns VIP config, VIP status and the user's VIP tier into the streams a VIP progress panel
 * renders. Each source is subscribed on the io scheduler and shared through replay(1).refCount().
 * Late subscribers get the latest value, and the upstream stays subscribed while anyone listens.
 * showProgress gates everything else: when it is false, the tier-based streams emit an empty set,
 * zero progress or nothing at all. Each successful status feeds either daysRemaining or
 * countdownTimestamps, split at a threshold of one day.
 */
package io.wondrous.sns.vipprogress

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.switchIfBoolean
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.config.VipConfig
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.inventory.VipStatus
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.inventory.UserVipTierUseCase
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import com.meetme.util.time.SnsClock
import java.util.Calendar

open class VipProgressViewModel(
    configRepository: ConfigRepository,
    inventoryRepository: InventoryRepository,
    userVipTierUseCase: UserVipTierUseCase,
    val clock: SnsClock,
    viewType: ViewType
) : ViewModel() {

    /**
     * Click input pushed by the view. A PublishSubject only delivers to current subscribers, so
     * clicks made while progressClickEvents has no subscriber are lost.
     */
    val onProgressClickedSubject: Subject<Unit> = PublishSubject.create()

    val userVipTier: Observable<SnsBadgeTier> = userVipTierUseCase.vipTier
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    val vipStatus: Observable<Result<VipStatus>> = inventoryRepository.vipStatus
        .toResults()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    val vipConfig: Observable<VipConfig> = configRepository
        .liveConfig
        .map { it.getVipConfig() }
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    /**
     * The view type picks which config flag applies. switchIfBoolean then combines that flag with
     * whether the VIP status loaded successfully.
     */
    val showProgress: Observable<Boolean> = vipConfig
        .map {
            if (viewType == ViewType.RECHARGE) it.showProgressInRechargeMenu else it.showProgressInSettings
        }
        .switchIfBoolean {
            vipStatus.map { it.isSuccess }
        }
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    /**
     * While progress is hidden this switches to an empty stream, so the tier stops emitting
     * instead of emitting a placeholder.
     */
    val currentTier: Observable<SnsBadgeTier> = showProgress
        .switchMap { if (it) userVipTier else Observable.empty() }
        .replay(1)
        .refCount()

    /**
     * withLatestFrom drops clicks that arrive before currentTier has emitted. The filter drops
     * clicks while the tier is TIER_NONE, and map {} turns the tier back into Unit.
     */
    val progressClickEvents: Observable<Unit> = onProgressClickedSubject
        .withLatestFrom(currentTier, BiFunction<Unit, SnsBadgeTier, SnsBadgeTier> { _, tier -> tier })
        .filter { it != SnsBadgeTier.TIER_NONE }
        .map { }

    /**
     * Tiers are cumulative: the current tier enables itself and every lower tier. For example,
     * TIER_2 gives {TIER_1, TIER_2} and TIER_NONE gives an empty set.
     */
    val enabledTiers: Observable<Set<SnsBadgeTier>> = showProgress.switchMap {
        if (!it) Observable.just(emptySet<SnsBadgeTier>()) else userVipTier.map {
            when (it) {
                SnsBadgeTier.TIER_NONE -> emptySet()
                SnsBadgeTier.TIER_1 -> setOf(SnsBadgeTier.TIER_1)
                SnsBadgeTier.TIER_2 -> setOf(SnsBadgeTier.TIER_1, SnsBadgeTier.TIER_2)
                SnsBadgeTier.TIER_3 -> setOf(SnsBadgeTier.TIER_1, SnsBadgeTier.TIER_2, SnsBadgeTier.TIER_3)
                SnsBadgeTier.TIER_4 -> setOf(SnsBadgeTier.TIER_1, SnsBadgeTier.TIER_2, SnsBadgeTier.TIER_3, SnsBadgeTier.TIER_4)
            }
        }
    }

    /**
     * Progress is the days remaining divided by the configured duration of the current tier. For
     * example, 15 days left in a 30-day tier gives 0.5. A null daysRemaining, TIER_4 or TIER_NONE
     * gives 0. The blockingFirst calls block the mapping thread until the tier and the config have
     * emitted.
     */
    val progress: Observable<Float> = showProgress.switchMap {
        if (!it) Observable.just(0f) else vipStatus.successData()
            .map { status ->
                val daysRemaining = status.daysRemaining ?: return@map 0f
                val tier = userVipTier.blockingFirst()
                val config = vipConfig.blockingFirst()
                val durationDays = when (tier) {
                    SnsBadgeTier.TIER_1 -> config.tier1DurationDays
                    SnsBadgeTier.TIER_2 -> config.tier2DurationDays
                    SnsBadgeTier.TIER_3 -> config.tier3DurationDays
                    else -> return@map 0f
                }!!
                daysRemaining.toFloat() / durationDays
            }
    }

    /**
     * Shared because daysRemaining and countdownTimestamps each subscribe to it several times.
     */
    val vipStatusSuccess: Observable<VipStatus> = showProgress
        .filter { it }
        .switchMap { vipStatus.successData() }
        .replay(1)
        .refCount()

    /**
     * Explicit days remaining are used when present; otherwise the days left in the current month
     * are used. Either count is shown only when it is above 1. For example, the 29th of a 31-day
     * month gives 2, which is shown. The 30th gives 1, which goes to the countdown instead.
     */
    val daysRemaining: Observable<Int> = run {
        val vipProgressDaysRemaining = vipStatusSuccess
            .filter { it.daysRemaining != null }
            .map { it.daysRemaining!! }
            .filter { it > 1 }
        val daysLeftInMonth = vipStatusSuccess
            .filter { it.daysRemaining == null }
            .map {
                val calendar = clock.calendar()
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH)
            }
            .filter { it > 1 }
        vipProgressDaysRemaining.mergeWith(daysLeftInMonth)
    }

    val countdownTimestamps: Observable<Long> = run {
        val vipCountdownTimestamp: Observable<Long> = vipStatusSuccess
            .filter { it.daysRemaining != null }
            .map { it.daysRemaining!! }
            .filter { it <= 1 }
            .switchMap { vipStatusSuccess.map { it.endDate } }
        // When there are no explicit days, a countdown starts once one day or less is left in the
        // calendar month.
        val countdownTimeStamp: Observable<Long> = vipStatusSuccess
            .filter { it.daysRemaining == null }
            .filter {
                val calendar = clock.calendar()
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH) <= 1
            }
            .map {
                // end of the current month as a timestamp
                val calendar = clock.calendar()
                // Moves to the last moment of the month's last day.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                // Together with the following lines, this yields 23:59:59.999 on the month's last
                // day in the clock's calendar.
                calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY))
                calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE))
                calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND))
                calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND))
                calendar.timeInMillis
            }
        vipCountdownTimestamp.mergeWith(countdownTimeStamp)
    }

    companion object {
        /**
         * Any other id, including null, maps to TIER_NONE.
         */
        fun parseTier(id: String?): SnsBadgeTier = when (id) {
            "vip:1" -> SnsBadgeTier.TIER_1
            "vip:2" -> SnsBadgeTier.TIER_2
            "vip:3" -> SnsBadgeTier.TIER_3
            else -> SnsBadgeTier.TIER_NONE
        }
    }
}

/*
 * Builds the VIP settings page state from streams inherited from VipProgressViewModel: config, the
 * user's tier and successful status loads. When config marks the VIP UI disabled, the tier streams
 * emit TIER_NONE instead of the real tier. Tier-based streams use vipUserTier as a trigger and
 * switch to an inherited data stream on each tier emission. The non-VIP streams are gated by
 * showProgress and by the user being at TIER_NONE, so they stay silent for VIP users.
 */
package io.wondrous.sns.vipprogress

import androidx.annotation.StringRes
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.inventory.VipStatus
import io.wondrous.sns.inventory.UserVipTierUseCase
import java.util.Date
import com.meetme.util.time.SnsClock

class VipProgressSettingsPageViewModel(
    configRepository: ConfigRepository,
    inventoryRepository: InventoryRepository,
    userVipTierUseCase: UserVipTierUseCase,
    clock: SnsClock,
    viewType: ViewType
) : VipProgressViewModel(configRepository, inventoryRepository, userVipTierUseCase, clock, viewType) {

    private val vipUiDisabled = vipConfig.map { it.uiDisabled }

    val vipTierIfEnabled: Observable<SnsBadgeTier> =
        vipUiDisabled.switchMap { disabled ->
            if (disabled) {
                Observable.just(SnsBadgeTier.TIER_NONE)
            } else {
                userVipTier
            }
        }

    /**
     * Same gating as vipTierIfEnabled, except the enabled branch wraps userVipTier in
     * replay(1).refCount(), caching the latest tier while that branch has subscribers.
     */
    val vipUserTier: Observable<SnsBadgeTier> =
        vipUiDisabled.switchMap { disabled ->
            if (disabled) {
                Observable.just(SnsBadgeTier.TIER_NONE)
            } else {
                userVipTier
                    .replay(1)
                    .refCount()
            }
        }

    /**
     * The tier value is ignored; each tier emission only restarts the inherited enabledTiers
     * stream, since switchMap drops the previous inner subscription.
     */
    private val vipProgressTiers: Observable<Set<SnsBadgeTier>> =
        vipUserTier.switchMap { enabledTiers }

    private val vipProgressCompletion: Observable<Float> =
        vipUserTier.switchMap { progress }

    /**
     * Non-VIP users get the intro text and others an empty string resource; while showProgress is
     * false nothing is emitted, which also holds back progressData.
     */
    private val vipBadgeInfoStringResource: Observable<Int> =
        showProgress.switchMap { show ->
            if (show) {
                vipUserTier.map { tier ->
                    if (tier == SnsBadgeTier.TIER_NONE) R.string.sns_vip_intro_content else R.string.sns_empty_string
                }
            } else {
                Observable.empty()
            }
        }

    /**
     * combineLatest emits only after all three sources have emitted once, then again whenever any
     * of them changes.
     */
    val progressData: Observable<VipProgressData> =
        Observable.combineLatest(
            vipProgressTiers,
            vipProgressCompletion,
            vipBadgeInfoStringResource
        ) { tiers, completion, stringResource ->
            VipProgressData(tiers, completion, stringResource)
        }

    val vipProgressDaysRemaining: Observable<Int> =
        vipUserTier.switchMap { daysRemaining }

    val countDownTimestamp: Observable<Long> =
        vipUserTier.switchMap { countdownTimestamps }

    private val showUntilDateInBanner: Observable<Boolean> = vipConfig.map { it.showExpirationInBanner }

    /**
     * Emits the badge expiration in milliseconds, skipping statuses that carry no expiration.
     */
    val bannerExpirationTimestamp: Observable<Long> =
        vipStatusSuccess
            .filter { it.vipBadgeExpiration != null }
            .map { it.vipBadgeExpiration?.expirationMillis ?: 0L }

    /**
     * When the config flag is off this emits nothing rather than a placeholder date.
     */
    val untilDateInBanner: Observable<Date> =
        showUntilDateInBanner.switchMap { showUntilDate ->
            if (showUntilDate) {
                bannerExpirationTimestamp.map { Date(it) }
            } else {
                Observable.empty()
            }
        }

    val nextTierAndAmountNeeded: Observable<Pair<SnsBadgeTier, Int>> =
        vipUserTier.switchMap { tier ->
            vipStatusSuccess.map { status ->
                computeNextTierAndAmountNeeded(tier, status)
            }
        }

    /**
     * Emits only while progress is shown and the user holds no VIP tier; the last such tier is
     * cached for the non-VIP streams below while any are subscribed.
     */
    private val showNonVipProgress: Observable<SnsBadgeTier> =
        showProgress
            .switchMap { show ->
                if (show) {
                    userVipTier
                } else {
                    Observable.empty()
                }
            }
            .filter { it == SnsBadgeTier.TIER_NONE }
            .replay(1)
            .refCount()

    val vipStatus2: Observable<VipStatus> =
        vipStatusSuccess
            .filter { it.silverMinBar != 0 }

    private val nonVipPercentComplete: Observable<Float> =
        showNonVipProgress.switchMap {
            vipStatusSuccess.map { it.nonVipProgress() }
        }

    private val nextTierThresholdAmount: Observable<Int> =
        showNonVipProgress.switchMap {
            vipStatusSuccess.map { it.thresholds["vip:1"] }
        }

    /**
     * Example: a vip:1 threshold of 500 and an amount of 200 give 300 here, 0.4 from
     * nonVipProgress and 500 as the range end in NonVipProgress.
     */
    private val amountNeeded: Observable<Int> =
        showNonVipProgress.switchMap {
            vipStatusSuccess.map { it.thresholds["vip:1"]!! - it.amount }
        }

    val nonVipProgress2: Observable<NonVipProgress> =
        Observable.combineLatest(
            nonVipPercentComplete,
            nextTierThresholdAmount,
            amountNeeded
        ) { percentComplete, progressEndRange, amountNeeded ->
            NonVipProgress(percentComplete, progressEndRange, amountNeeded)
        }

    val nonVipProgressDaysRemaining: Observable<Int> =
        showNonVipProgress.switchMap { daysRemaining }

    val nonVipCountDownTimestamp: Observable<Long> =
        showNonVipProgress
            .switchMap { countdownTimestamps }
            .replay(1)
            .refCount()

    /**
     * Starts with true and maps every tier emission to false, so loading ends once the first tier
     * arrives.
     */
    val initialLoading: Observable<Boolean> =
        userVipTier
            .map { false }
            .startWith(true)

    // Share of the first VIP threshold that a non-VIP user has already reached
    private fun VipStatus.nonVipProgress(): Float = amount.toFloat() / thresholds["vip:1"]!!

    /**
     * Walks the tiers above the current one in ordinal order, reading each threshold from the
     * status map under "vip:" plus the tier's ordinal, and stops at the first threshold the amount
     * has not reached. Example: at ordinal 0 with amount 250 and thresholds vip:1 = 100, vip:2 =
     * 500, step 1 gives -150 so it moves on, step 2 gives 250 and later steps keep it, returning
     * the tier at ordinal 2 with 250. A missing threshold counts as 0 and is passed over.
     */
    private fun computeNextTierAndAmountNeeded(tier: SnsBadgeTier, status: VipStatus): Pair<SnsBadgeTier, Int> {
        data class NextTierAndAmountNeededAccumulator(
            val gifterAmount: Int,
            val gifterCurrentTier: Int,
            val gifterNextTierThreshold: Int,
            val amountToNextTier: Int,
            val counter: Int
        )

        val tiers = SnsBadgeTier.values()
        // Steps up the tiers until one is found whose threshold the gifter has not reached yet
        val result = (tier.ordinal + 1 until tiers.size).fold(
            NextTierAndAmountNeededAccumulator(
                gifterAmount = status.amount,
                gifterCurrentTier = tier.ordinal,
                gifterNextTierThreshold = 0,
                amountToNextTier = 0,
                counter = tier.ordinal
            )
        ) { accumulator, nextTier ->
            if (accumulator.amountToNextTier > 0) {
                accumulator
            } else {
                val threshold = status.thresholds["vip:$nextTier"] ?: 0
                accumulator.copy(
                    gifterCurrentTier = accumulator.counter,
                    gifterNextTierThreshold = threshold,
                    amountToNextTier = threshold - accumulator.gifterAmount,
                    counter = nextTier
                )
            }
        }
        // If every higher threshold is already met, counter ends at the last tier and the negative
        // difference is clamped to 0; for the top tier the range is empty and the current tier
        // comes back with 0.
        return tiers[result.counter] to maxOf(result.amountToNextTier, 0)
    }

    data class VipProgressData(
        val progressTiers: Set<SnsBadgeTier>,
        val percentCompletion: Float,
        @StringRes val vipBadgeInfoStringResource: Int
    )

    /**
     * progressEndRange carries the vip:1 threshold and amountNeeded the amount still missing to
     * reach it.
     */
    data class NonVipProgress(
        val percentComplete: Float,
        val progressEndRange: Int,
        val amountNeeded: Int
    )
}

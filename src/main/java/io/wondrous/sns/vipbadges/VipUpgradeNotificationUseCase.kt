/*
 * Turns the user's VIP tier stream into notifications of upgrades only. Each distinct tier is
 * combined with the latest dialog preference. resolveTierUpdate reads the last-shown tier from
 * those preferences and writes the new tier back when it differs. It returns the old and new tiers
 * as a pair, and the stream keeps only pairs where the tier rose.
 */
package io.wondrous.sns.vipbadges

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.inventory.UserVipTierUseCase

class VipUpgradeNotificationUseCase(
    userVipTierUseCase: UserVipTierUseCase,
    notificationDialogUseCase: VipNotificationDialogUseCase
) {

    /**
     * Emits when the tier rises above the last shown tier; a drop, to TIER_NONE too, is stored
     * without emitting.
     */
    val currentTierStream: Observable<SnsBadgeTier> = Observable.combineLatest(
        userVipTierUseCase.vipTier.distinctUntilChanged(),
        notificationDialogUseCase.preferenceObservable,
        BiFunction<SnsBadgeTier, VipNotificationDialogPreference, TierUpdate> { currentTier, lastShownPreference ->
            resolveTierUpdate(currentTier, lastShownPreference)
        }
    )
        .filter { it.current > it.previous }
        .map { it.current }

    data class TierUpdate(val previous: SnsBadgeTier, val current: SnsBadgeTier)

    companion object {
        fun resolveTierUpdate(
            currentTier: SnsBadgeTier,
            lastShownPreference: VipNotificationDialogPreference
        ): TierUpdate {
            // Stored values 1 to 4 map to tiers; a missing key (which falls back to TIER_NONE's
            // value) or any other number maps to TIER_NONE.
            val lastShownTier = when (
                lastShownPreference.preferences.getInt(
                    lastShownPreference.key,
                    SnsBadgeTier.TIER_NONE.tier
                )
            ) {
                1 -> SnsBadgeTier.TIER_1
                2 -> SnsBadgeTier.TIER_2
                3 -> SnsBadgeTier.TIER_3
                4 -> SnsBadgeTier.TIER_4
                else -> SnsBadgeTier.TIER_NONE
            }
            // With 2 stored and currentTier TIER_3, the result is TierUpdate(TIER_2, TIER_3); 3 is
            // written and the stream emits TIER_3.
            val updateResult = TierUpdate(lastShownTier, currentTier)
            // The store happens here, as a side effect inside the combine, so the saved tier
            // follows drops as well as rises.
            if (lastShownTier != currentTier) {
                lastShownPreference.preferences.edit()
                    .putInt(lastShownPreference.key, currentTier.tier).apply()
            }
            return updateResult
        }
    }
}

/*
 * Exposes the user's highest VIP badge tier from inventory, emitting TIER_NONE when no tiers exist
 * or the inventory stream errors.
 */
package io.wondrous.sns.inventory

import io.reactivex.Observable
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.model.SnsBadgeTier

class UserVipTierUseCase(inventory: InventoryRepository) {
    val vipTier: Observable<SnsBadgeTier> = inventory.userInventory()
        .map { inventory -> inventory.vipTiers.maxByOrNull { it.tier } ?: SnsBadgeTier.TIER_NONE }
        .onErrorReturnItem(SnsBadgeTier.TIER_NONE)
}

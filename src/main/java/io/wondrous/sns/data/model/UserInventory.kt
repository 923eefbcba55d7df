package io.wondrous.sns.data.model

/**
 * A user's collection of inventory entries.
 */
interface UserInventory {
    fun getEntries(): Set<InventoryEntry>
    /**
     * True when at least one given sku is held. An empty set gives false.
     */
    fun hasAny(requires: Set<String>): Boolean
    fun getCount(sku: String): Int
    val vipTiers: List<SnsBadgeTier>
    val skus: Set<String>
}

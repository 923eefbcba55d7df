/*
 * Null-object UserInventory that owns nothing: no entries or SKUs, every count zero, hasAny always
 * false.
 */
package io.wondrous.sns.data.model

class EmptyUserInventory private constructor() : UserInventory {
    override fun getEntries(): Set<InventoryEntry> = emptySet()

    override fun hasAny(requires: Set<String>): Boolean = false

    override fun getCount(sku: String): Int = 0

    /**
     * Returns one TIER_NONE instead of an empty list, so reading the first tier still yields a
     * value.
     */
    override val vipTiers: List<SnsBadgeTier> get() = listOf(SnsBadgeTier.TIER_NONE)

    override val skus: Set<String> get() = emptySet()

    companion object {
        @JvmField
        val EMPTY = EmptyUserInventory()
    }
}

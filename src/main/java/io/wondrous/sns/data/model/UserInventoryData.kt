/*
 * Indexes a list of inventory entries by SKU to answer ownership and count queries. The entry set
 * and the SKU map are both built once in init, and skus reads the map's keys.
 */
package io.wondrous.sns.data.model

class UserInventoryData(
    private val entries: List<InventoryEntry>,
    override val vipTiers: List<SnsBadgeTier>
) : UserInventory {

    private val entriesSet: Set<InventoryEntry>
    private val entriesBySku: Map<String, InventoryEntry>
    override val skus: Set<String>
        get() = entriesBySku.keys

    init {
        entriesSet = entries.toSet()
        // associateBy keeps the last entry for a repeated SKU, so getCount reports only that
        // entry's quantity.
        entriesBySku = entries.associateBy(InventoryEntry::sku)
    }

    override fun getEntries(): Set<InventoryEntry> = entriesSet

    /**
     * True when any required SKU is owned; an empty requires set gives false.
     */
    override fun hasAny(requires: Set<String>) = skus.intersect(requires).isNotEmpty()

    override fun getCount(sku: String): Int = entriesBySku[sku]?.quantity ?: 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInventoryData) return false

        if (entries != other.entries) return false
        if (vipTiers != other.vipTiers) return false

        return true
    }

    override fun hashCode(): Int {
        var result = entries.hashCode()
        result = 31 * result + vipTiers.hashCode()
        return result
    }

    override fun toString() = "UserInventoryData(entries=$entries, vipTiers=$vipTiers)"

}

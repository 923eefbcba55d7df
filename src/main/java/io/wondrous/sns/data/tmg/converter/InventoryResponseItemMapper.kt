package io.wondrous.sns.data.tmg.converter

import io.wondrous.sns.api.tmg.inventory.model.TmgInventoryResponseItem
import io.wondrous.sns.data.model.InventoryEntry
import io.wondrous.sns.util.DateUtils

/**
 * A null or unparseable validUntil gives an entry with no expiry, which
 * UnexpiredInventoryEntryPredicate always keeps.
 */
internal object InventoryResponseItemMapper : (TmgInventoryResponseItem) -> InventoryEntry {
    override fun invoke(item: TmgInventoryResponseItem): InventoryEntry {
        val productSku = item.productSku
        val quantity = item.quantity
        // an expiry date that cannot be parsed is treated as no expiry date
        val validUntil = item.validUntil?.let { runCatching { DateUtils.dateFormat.parse(it) }.getOrNull() }
        return InventoryEntry(productSku, quantity, validUntil)
    }
}

/*
 * Predicate that keeps inventory entries whose validUntil lies strictly after the converter's
 * clock time; entries without validUntil always count as unexpired.
 */
package io.wondrous.sns.data.tmg.converter

import io.wondrous.sns.data.model.InventoryEntry

internal class UnexpiredInventoryEntryPredicate constructor(private val converter: TmgConverter) : (InventoryEntry) -> Boolean {
    override fun invoke(inventoryEntry: InventoryEntry): Boolean {
        return inventoryEntry.validUntil?.time?.let { it > converter.snsClock.currentTimeMillis() } ?: true
    }
}

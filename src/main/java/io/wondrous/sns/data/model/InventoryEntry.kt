/*
 * Records a quantity held of one SKU, with an optional validUntil date.
 */
package io.wondrous.sns.data.model

import java.util.Date

data class InventoryEntry(val sku: String, val quantity: Int, val validUntil: Date?)

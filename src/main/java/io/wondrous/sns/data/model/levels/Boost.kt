/*
 * Holds a product SKU's multiplier along with server timestamp and end date values.
 */
package io.wondrous.sns.data.model.levels

data class Boost(
        val productSku: String,
        val multiplier: Double,
        val serverTimestamp: Long,
        val endDate: Long
)

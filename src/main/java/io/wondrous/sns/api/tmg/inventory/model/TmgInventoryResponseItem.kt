package io.wondrous.sns.api.tmg.inventory.model

import ge.b_2

/**
 * JSON "amount" maps to quantity. validUntil may be null.
 */
internal data class TmgInventoryResponseItem(
    @b_2(value = "productSku") val productSku: String,
    @b_2(value = "amount") val quantity: Int,
    @b_2(value = "validUntil") val validUntil: String?
)

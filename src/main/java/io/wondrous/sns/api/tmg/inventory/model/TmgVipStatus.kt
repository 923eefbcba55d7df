package io.wondrous.sns.api.tmg.inventory.model

import ge.b_2

/**
 * endDate may be null. keys defaults to an empty list when no value is passed to the constructor.
 */
internal data class TmgVipStatus(
    @b_2(value = "amount") val amount: Int,
    @b_2(value = "thresholds") val thresholds: Map<String, Int>,
    @b_2(value = "endDate") val endDate: Long?,
    @b_2(value = "keys") val keys: List<TmgVipKeyResponseItem> = emptyList()
)

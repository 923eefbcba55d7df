package io.wondrous.sns.api.tmg.inventory.model

import ge.b_2

/**
 * Holds the items array of the inventory counts response.
 */
internal data class TmgInventoryResponse(
    @b_2(value = "items") val items: List<TmgInventoryResponseItem>
)

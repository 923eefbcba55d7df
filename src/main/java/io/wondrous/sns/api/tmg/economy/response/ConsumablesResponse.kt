package io.wondrous.sns.api.tmg.economy.response

import io.wondrous.sns.api.tmg.economy.model.ConsumablesResponseItem
import json.JsonName

/**
 * One page of items. total stays private, and nextCursor defaults to null.
 */
data class ConsumablesResponse(
    @JsonName("total") private val total: Int,
    @JsonName("items") val items: List<ConsumablesResponseItem>,
    @JsonName("nextCursor") val nextCursor: String? = null
)

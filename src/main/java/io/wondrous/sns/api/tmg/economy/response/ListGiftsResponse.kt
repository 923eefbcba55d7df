package io.wondrous.sns.api.tmg.economy.response

import io.wondrous.sns.api.tmg.economy.model.LiveGift
import json.JsonName

/**
 * Every field has a default, so a bare instance holds no gifts and no cursor.
 */
data class ListGiftsResponse(
        @JsonName("total") private val total: Int = 0,
        @JsonName("items") val items: List<LiveGift> = emptyList(),
        @JsonName("nextCursor") val nextCursor: String? = null
)

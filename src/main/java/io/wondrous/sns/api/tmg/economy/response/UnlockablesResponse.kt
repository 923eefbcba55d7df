package io.wondrous.sns.api.tmg.economy.response

import io.wondrous.sns.api.tmg.economy.model.UnlockablesResponseItem
import json.JsonName

/**
 * nextCursor has no default here, so callers must pass it, even as null.
 */
data class UnlockablesResponse(
    @JsonName("total") private val total: Int,
    @JsonName("items") val items: List<UnlockablesResponseItem>,
    @JsonName("nextCursor") val nextCursor: String?
)

package io.wondrous.sns.api.tmg.search.model

import ge.b_2

/**
 * strategy, source and network must be non-null; cursor, limit and sessionId have no default and
 * must be passed explicitly, even as null.
 */
data class TmgGetLiveBroadcastsRequest(
    @field:b_2("cursor")
    val cursor: String?,
    @field:b_2("limit")
    val limit: Int?,
    @field:b_2("strategy")
    val strategy: String,
    @field:b_2("source")
    val source: String,
    @field:b_2("network")
    val network: String,
    @field:b_2("defaultUserType")
    val defaultUserType: String? = null,
    @field:b_2("sessionId")
    val sessionId: String?,
    @field:b_2("filters")
    val filters: TmgLiveSearchFilters? = null,
    @field:b_2("fields")
    val fields: List<String>? = null
)

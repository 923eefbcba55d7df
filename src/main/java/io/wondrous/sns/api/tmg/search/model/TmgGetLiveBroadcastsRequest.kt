/*
 * Holds the body of a live-broadcast search request, with each property written under the JSON key
 * named in its SerializedName annotation.
 */
package io.wondrous.sns.api.tmg.search.model

import com.google.gson.annotations.SerializedName

/**
 * Strategy, source and network must always be given; defaultUserType, filters and fields default
 * to null when left out.
 */
data class TmgGetLiveBroadcastsRequest(
    @field:SerializedName("cursor")
    val cursor: String?,
    @field:SerializedName("limit")
    val limit: Int?,
    @field:SerializedName("strategy")
    val strategy: String,
    @field:SerializedName("source")
    val source: String,
    @field:SerializedName("network")
    val network: String,
    @field:SerializedName("defaultUserType")
    val defaultUserType: String? = null,
    @field:SerializedName("sessionId")
    val sessionId: String?,
    @field:SerializedName("filters")
    val filters: TmgLiveSearchFilters? = null,
    @field:SerializedName("fields")
    val fields: List<String>? = null
)

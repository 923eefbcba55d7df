package io.wondrous.sns.api.tmg.battles.response

import json.JsonKey

import io.wondrous.sns.api.tmg.battles.model.TmgTag

/**
 * The tags list is non-null and defaults to empty when not supplied.
 */
data class TagsResponse(
    @JsonKey("tags")
    val tags: List<TmgTag> = emptyList()
)

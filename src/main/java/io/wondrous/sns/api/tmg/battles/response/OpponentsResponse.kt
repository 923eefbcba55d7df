package io.wondrous.sns.api.tmg.battles.response

import json.JsonKey

import io.wondrous.sns.api.tmg.profile.model.TmgProfile

/**
 * The opponents list is non-null and defaults to empty when not supplied.
 */
data class OpponentsResponse(
    @JsonKey("opponents")
    val opponents: List<TmgProfile> = emptyList()
)

package io.wondrous.sns.api.tmg.battles.response

import json.JsonKey

import io.wondrous.sns.api.tmg.battles.model.TmgBattlesSearchMetadata
import io.wondrous.sns.api.tmg.battles.model.TmgSnsBattle

/**
 * Metadata and the battles list are both non-null and have no defaults.
 */
data class TmgBattlesSearchResponse(
    @JsonKey("metadata")
    val metadata: TmgBattlesSearchMetadata,
    @JsonKey("battles")
    val battles: List<TmgSnsBattle>
)

package io.wondrous.sns.api.tmg.battles.model

import json.JsonKey

/**
 * winnerId, roundStartTime and roundEndTime are nullable. Every other field, including the
 * streamers list, is non-null and has no default.
 */
data class TmgSnsBattle(
    @JsonKey("battleId")
    val battleId: String,
    @JsonKey("tag")
    val tag: String,
    @JsonKey("winnerId")
    val winnerId: String?,
    @JsonKey("state")
    val state: String,
    @JsonKey("roundDurationSeconds")
    val roundDurationSeconds: Int,
    @JsonKey("timeRemainingPillDurationSeconds")
    val timeRemainingPillDurationSeconds: Int,
    @JsonKey("cooldownSeconds")
    val cooldownSeconds: Int,
    @JsonKey("roundStartTime")
    val roundStartTime: Long?,
    @JsonKey("roundEndTime")
    val roundEndTime: Long?,
    @JsonKey("streamers")
    val streamers: List<TmgBattleStreamer>
)

package io.wondrous.sns.api.tmg.battles.response

import json.JsonKey

/**
 * unlimitedSkipsEnabled maps to the unlimitedSkips key and defaults to false. The reason may be
 * null.
 */
data class TmgBattleSkipResponse(
    @JsonKey("numSkips")
    val numSkips: Int,
    @JsonKey("maxSkips")
    val maxSkips: Int,
    @JsonKey("unlimitedSkips")
    val unlimitedSkipsEnabled: Boolean = false,
    @JsonKey("unlimitedSkipsReason")
    val unlimitedSkipsReason: String?
)

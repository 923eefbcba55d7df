package io.wondrous.sns.api.tmg.battles.response

import json.JsonKey

/**
 * Both flags default to true, so an argument-less instance accepts challenges and merges chat.
 */
data class BattlesSettingsResponse(
    @JsonKey("acceptingChallenges")
    val acceptingChallenges: Boolean = true,
    @JsonKey("mergeBattleChat")
    val mergeBattleChat: Boolean = true
)

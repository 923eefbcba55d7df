/*
 * Carries two battle settings flags from JSON, each defaulting to true when left out of the
 * constructor.
 */
package io.wondrous.sns.api.tmg.battles.response

import com.google.gson.annotations.SerializedName

data class BattlesSettingsResponse(
    @SerializedName("acceptingChallenges")
    val acceptingChallenges: Boolean = true,
    @SerializedName("mergeBattleChat")
    val mergeBattleChat: Boolean = true
)

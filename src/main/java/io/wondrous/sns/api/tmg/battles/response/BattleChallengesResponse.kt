package io.wondrous.sns.api.tmg.battles.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgProfile

/**
 * The open battle challenges a streamer received, one per challenger.
 */
data class BattleChallengesResponse(
    @SerializedName("challenges")
    val challenges: List<TmgBattleChallenge> = emptyList()
)

/**
 * A challenge: the battle's tag and round length that the challenger asked for, and the
 * challenger's profile and win count.
 */
data class TmgBattleChallenge(
    @SerializedName("challengeId") val challengeId: String,
    @SerializedName("tag") val tag: String,
    @SerializedName("roundDurationSeconds") val roundDurationSeconds: Int,
    @SerializedName("winsCount") val winsCount: Int = 0,
    @SerializedName("profile") val profile: TmgProfile
)

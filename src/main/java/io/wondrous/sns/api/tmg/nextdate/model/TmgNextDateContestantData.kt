package io.wondrous.sns.api.tmg.nextdate.model

import ge.b_2
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * gameBadges is the only parameter with a default, an empty list; timeLeftSeconds carries the b_2
 * key "timeLeft".
 */
data class TmgNextDateContestantData(
    @b_2("userNetworkId") val userNetworkId: String,
    @b_2("streamClientId") val streamClientId: String,
    @b_2("timeLeft") val timeLeftSeconds: Long,
    @b_2("firstName") val firstName: String?,
    @b_2("lastName") val lastName: String?,
    @b_2("loveOmeterRating") val loveMeterRating: Float?,
    @b_2("images") val images: List<TmgProfilePhoto>?,
    @b_2("dateMatch") val dateMatch: Boolean?,
    @b_2("availableVotes") val availableVotes: Int,
    @b_2("oneVoteInPercents") val oneVoteInPercents: Float,
    @b_2("gameBadges") val gameBadges: List<String> = emptyList()
)

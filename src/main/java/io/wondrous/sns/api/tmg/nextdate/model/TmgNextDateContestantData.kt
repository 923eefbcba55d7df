package io.wondrous.sns.api.tmg.nextdate.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * gameBadges is the only parameter with a default, an empty list; timeLeftSeconds carries the serialized
 * key "timeLeft".
 */
data class TmgNextDateContestantData(
    @SerializedName("userNetworkId") val userNetworkId: String,
    @SerializedName("streamClientId") val streamClientId: String,
    @SerializedName("timeLeft") val timeLeftSeconds: Long,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("loveOmeterRating") val loveMeterRating: Float?,
    @SerializedName("images") val images: List<TmgProfilePhoto>?,
    @SerializedName("dateMatch") val dateMatch: Boolean?,
    @SerializedName("availableVotes") val availableVotes: Int,
    @SerializedName("oneVoteInPercents") val oneVoteInPercents: Float,
    @SerializedName("gameBadges") val gameBadges: List<String>? = emptyList()
)

/*
 * Extra contest details. Every field has a default, so TmgContestDetails() builds an empty
 * instance, which TmgContest uses as its own default.
 */
package io.wondrous.sns.api.tmg.contests.model

import com.google.gson.annotations.SerializedName

data class TmgContestDetails(
    @SerializedName("awards") val awards: List<TmgContestAward> = emptyList(),
    @SerializedName("sweetSpot") val sweetSpot: TmgSweetSpot? = null,
    @SerializedName("timeLeftToShowTimer") val timeLeftToShowTimerMinutes: Long? = null
)

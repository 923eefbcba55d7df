/*
 * Pairs a contest with the user's standing in it; position and diamondsToNextPosition may be null,
 * while contest is required.
 */
package io.wondrous.sns.api.tmg.contests.model

import com.google.gson.annotations.SerializedName

data class TmgUserContest(
    @SerializedName("position") val position: Int? = null,
    @SerializedName("diamondsToNextPosition") val diamondsToNextPosition: Long? = null,
    @SerializedName("contest") val contest: TmgContest
)

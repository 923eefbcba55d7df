/*
 * A user's progress on one challenge: JSON currentAmount arrives as progressAmount, and status
 * stays a raw string.
 */
package io.wondrous.sns.api.tmg.challenges.progress

import com.google.gson.annotations.SerializedName

data class TmgChallengeProgress(
    @SerializedName("challengeId") val challengeId: String,
    @SerializedName("currentAmount") val progressAmount: Int,
    @SerializedName("status") val status: String
)

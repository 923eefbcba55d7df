/*
 * Carries a user's score for one currency and period, as returned by the diamonds record request.
 */
package io.wondrous.sns.api.tmg.leaderboards.response

import com.google.gson.annotations.SerializedName

data class DiamondsRecordResponse(
    @SerializedName("networkUserId") val networkUserId: String,
    @SerializedName("currency") val currency: String,
    @SerializedName("period") val period: String,
    @SerializedName("score") val score: Long
)

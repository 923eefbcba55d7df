/*
 * A reward read by Gson as a currency name and integer amount.
 */
package io.wondrous.sns.api.tmg.challenges.progress

import com.google.gson.annotations.SerializedName

data class TmgChallengeReward(
    @SerializedName("currency") val currency: String,
    @SerializedName("amount") val amount: Int
)

/*
 * Body returned by claimChallenge, listing rewards, each a currency and amount.
 */
package io.wondrous.sns.api.tmg.challenges.progress

import com.google.gson.annotations.SerializedName

data class TmgChallengeClaimResponse(
    @SerializedName("rewards") val rewards: List<TmgChallengeReward>
)

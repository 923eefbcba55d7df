package io.wondrous.sns.api.tmg.challenges.progress

import ge.b_2

/**
 * Body returned by claimChallenge, holding a list of TmgChallengeReward entries.
 */
data class TmgChallengeClaimResponse(
    @b_2("rewards") val rewards: List<TmgChallengeReward>
)

package io.wondrous.sns.api.tmg.challenges.progress

import ge.b_2

/**
 * currency is kept as a raw string, paired with an Int amount.
 */
data class TmgChallengeReward(
    @b_2("currency") val currency: String,
    @b_2("amount") val amount: Int
)

package io.wondrous.sns.api.tmg.challenges.progress

import ge.b_2

/**
 * progressAmount maps the JSON key currentAmount; status stays a raw string.
 */
data class TmgChallengeProgress(
    @b_2("challengeId") val challengeId: String,
    @b_2("currentAmount") val progressAmount: Int,
    @b_2("status") val status: String
)

/*
 * Immutable snapshot of one challenge's progress amount and status, keyed by id.
 */
package io.wondrous.sns.data.challenges.progress

internal data class ChallengesProgress constructor(
    val challengeId: String,
    val progressAmount: Int,
    val status: ChallengeStatus
)

package io.wondrous.sns.data.challenges

import io.wondrous.sns.data.challenges.catalog.Challenge
import io.wondrous.sns.data.challenges.progress.ChallengeStatus
import io.wondrous.sns.data.model.Product

/**
 * Product members are delegated to challenge, so id, prices and image come from the catalog entry.
 */
data class UserChallenge(
    val challenge: Challenge,
    val currentAmount: Int,
    val status: ChallengeStatus,
    /** False while the user has not yet seen this challenge in the list. */
    val hasBeenSeen: Boolean = true
) : Product by challenge

/*
 * Holds a loaded challenge with its previous and current progress amounts as floats. Status
 * defaults to ACTIVE and animate defaults to true.
 */
package io.wondrous.sns.challenges.realtime.toast.progress.data

import io.wondrous.sns.data.challenges.catalog.Challenge
import io.wondrous.sns.data.challenges.progress.ChallengeStatus

data class ChallengeInfo(
    val challenge: Challenge,
    val previousAmount: Float,
    val currentAmount: Float,
    val status: ChallengeStatus = ChallengeStatus.ACTIVE,
    val animate: Boolean = true)

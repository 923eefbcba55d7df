/*
 * Carries the challenge id and onboarding flag for one claim request.
 */
package io.wondrous.sns.challenges.usecase.data

data class ClaimPrizeInfo(
    val challengeId: String,
    val isIntendedForOnboarding: Boolean
)

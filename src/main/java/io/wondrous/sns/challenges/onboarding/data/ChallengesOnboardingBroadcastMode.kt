package io.wondrous.sns.challenges.onboarding.data

/**
 * What the broadcast shows while the challenges onboarding runs; the onboarding's close button sits
 * beside the anchor of the mode (a battle, a next date game, or the plain broadcast).
 */
enum class ChallengesOnboardingBroadcastMode {
    DEFAULT,
    BATTLE,
    NEXT_DATE
}

package io.wondrous.sns.data.model.liveonboarding

/**
 * The onboarding steps of the live section, each shown once per user.
 */
enum class OnboardingType {
    NUE_LIVE_TAB,
    STREAMER_FIRST_GIFT,
    VIEWER_INTERSTITIAL,
    VIEWER_FIRST_GIFT,
    VIEWER_ACTIONS_TRIGGERED
}

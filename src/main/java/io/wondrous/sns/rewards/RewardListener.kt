/*
 * Lists the reasons why a rewarded ad cannot be shown to the user.
 */
package io.wondrous.sns.rewards

interface RewardListener {
    enum class AdUnavailabilityReason {
        INITIALIZATION_FAILED,
        NO_PROVIDERS,
        VIDEO_ALREADY_PLAYING,
        AD_NOT_FOUND,
        RATE_LIMITED,
        AD_UNIT_ID_NOT_FOUND
    }
}

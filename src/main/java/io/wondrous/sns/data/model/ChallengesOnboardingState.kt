package io.wondrous.sns.data.model

/**
 * A yes/no answer that may not be known yet: DEFAULT until the server or the user has said TRUE or
 * FALSE (whether the user follows a broadcaster, whether the challenges onboarding is still due).
 */
enum class ChallengesOnboardingState {
    DEFAULT,
    TRUE,
    FALSE;

    fun isUnknown(): Boolean = this == DEFAULT

    val isFollowing: Boolean
        get() = this == TRUE
}

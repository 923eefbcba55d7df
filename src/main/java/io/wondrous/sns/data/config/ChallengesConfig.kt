/*
 * Exposes challenge switches, an optional URL and a duration in milliseconds.
 */
package io.wondrous.sns.data.config

interface ChallengesConfig {
    val isChallengesEnabled: Boolean
    val isChallengeBannerEnabled: Boolean
    val challengeUrl: String?
    val challengeDurationMillis: Long
}

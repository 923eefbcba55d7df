package io.wondrous.sns.data.config

interface ChallengesConfig {
    fun isChallengesEnabled(): Boolean
    fun isChallengeBannerEnabled(): Boolean
    fun getChallengeUrl(): String
    /**
     * The duration is in milliseconds, returned as a Long.
     */
    fun getChallengeDurationMillis(): Long
}

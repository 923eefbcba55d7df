/*
 * Holds Live Feedback module settings: an enabled flag, a required destination string and an
 * English-only flag.
 */
package io.wondrous.sns.data.config

data class VideoFeedbackConfig(
        val isLiveFeedbackModuleEnabled: Boolean = false,
        val liveFeedbackModuleDestination: String,
        val isLiveFeedbackModuleOnlyForEnglish: Boolean = false
)

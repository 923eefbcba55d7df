package io.wondrous.sns.data.config

import io.wondrous.sns.data.model.feed.LiveFeedTab

/**
 * Every field except feedbackConfig has a default: flags default to off and the tab list to empty.
 * So only feedbackConfig must be passed.
 */
data class VideoFeedConfig(
        /**
         * Indicates whether advanced filters should be shown
         */
        val isAdvancedFiltersEnabled: Boolean = false,
        /**
         * Settings of the Live Feedback module
         */
        val feedbackConfig: VideoFeedbackConfig,
        /**
         * Indicates whether Streamer Search should be shown
         */
        val isStreamerSearchEnabled: Boolean = false,
        /**
         * Feed tabs in which the streamer age is shown
         */
        val streamerAgeEnabledForTabs: List<LiveFeedTab> = emptyList(),
        /**
         * Show distance for the streamers
         */
        val isDistanceDisplayEnabled: Boolean = false
)

package io.wondrous.sns.data.config

/**
 * When a viewer is prompted to add the streamer to favorites: after a gift, after watching for a
 * while or after sending likes, each with its probability and rate limits.
 */
interface FavoritesTooltipConfig {
    val enabled: Boolean
    val probabilityOfShowingOnGift: Int
    val probabilityOfShowingOnLongWatch: Int
    val watchDuration: Int
    val probabilityOfShowingOnLikes: Int
    val numSentLikesForFavoritePrompt: Int
    val favPromptPerUserRateLimitInterval: Int
    val favPromptPerStreamRateLimit: Int

    fun onGiftPromptShown()

    fun onStreamPromptShown()

    fun onLongWatchPromptShown()
}

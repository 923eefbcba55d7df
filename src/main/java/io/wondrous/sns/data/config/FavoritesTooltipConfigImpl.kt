/*
 * Implements FavoritesTooltipConfig as an immutable holder of prompt probabilities, watch
 * duration, like counts and rate limits.
 */
package io.wondrous.sns.data.config

data class FavoritesTooltipConfigImpl(
    override val enabled: Boolean,
    override val probabilityOfShowingOnGift: Int,
    override val probabilityOfShowingOnLongWatch: Int,
    override val watchDuration: Int,
    override val probabilityOfShowingOnLikes: Int,
    override val numSentLikesForFavoritePrompt: Int,
    override val favPromptPerUserRateLimitInterval: Int,
    val favPromptPerUserRateLimit: Int,
    val favPromptPerStreamRateLimitInterval: Int,
    override val favPromptPerStreamRateLimit: Int
): FavoritesTooltipConfig {
    /**
     * The prompt-shown callbacks are empty, so showing a prompt changes no state here.
     */
    override fun onGiftPromptShown() {
    }

    override fun onStreamPromptShown() {
    }

    override fun onLongWatchPromptShown() {
    }
}

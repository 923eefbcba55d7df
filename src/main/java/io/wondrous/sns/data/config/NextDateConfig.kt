package io.wondrous.sns.data.config

import io.wondrous.sns.data.model.nextdate.SnsNextDateFiltersConfig

interface NextDateConfig {
    /**
     * The empty companion lets extension members be declared on NextDateConfig.Companion.
     */
    companion object {}

    fun getBlindDateConfig(): BlindDateConfig
    fun getDisplaySize(): Int
    fun getSize(): Int
    fun isBlindDateEnabled(): Boolean
    fun getFaceObscureConfig(): FaceObscureConfig
    fun getCategories(): List<String>
    fun isMergeEnabled(): Boolean
    fun getHiddenTags(): List<String>
    fun isDateNightEnabled(): Boolean
    fun isStreamerAgeEnabled(): Boolean
    fun getInitialCount(): Int
    fun isDecorationEnabled(): Boolean
    fun isDistanceDisplayEnabled(): Boolean
    fun isFeatureEnabled(): Boolean
    fun isLiveFeedEnabled(): Boolean
    fun getDurationMillis(): Long
    /**
     * This is the only nullable getter. The type does not tie it to isDateNightEnabled, so check
     * for null.
     */
    fun getDateNightConfig(): DateNightConfig?
    fun getLiveFeedConfig(): NextDateLiveFeedConfig
    fun isNearMeEnabled(): Boolean
    fun isShowBattles(): Boolean
    fun isPrivateEnabled(): Boolean
    fun getTitle(): String
    fun isVisible(): Boolean
    fun isFaceObscureEnabled(): Boolean
    fun getMarqueeConfig(): NextDateMarqueeConfig
    fun isSkipLineEnabled(): Boolean
    fun getSkipLineConfig(): SkipLineConfig
    fun isNextGuestEnabled(): Boolean

    /**
     * Which of the streamer's game filters are offered, and the round time chosen at first.
     */
    fun getFiltersConfig(): SnsNextDateFiltersConfig

    /** Whether the streamer is offered prompts during a round. */
    val promptsEnabled: Boolean

    /** Where the prompts files are, one a language (`{url}/{language}.json`). */
    val promptsUrl: String

}

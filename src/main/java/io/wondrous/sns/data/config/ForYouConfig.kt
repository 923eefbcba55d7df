package io.wondrous.sns.data.config

/**
 * previewSizeMode is a nullable free-form string, and no allowed values are enforced here.
 */
data class ForYouConfig(
        val debugRecommendedPillEnabled: Boolean,
        val previewEnabled: Boolean,
        val previewEnabledForSmallScreen: Boolean,
        val previewSizeMode: String?,
        /** 0 while the first two broadcasts show in the tab's preview above the list. */
        val mode: Int)

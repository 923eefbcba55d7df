package io.wondrous.sns.data.config

/**
 * previewSizeMode is a nullable free-form string, and no allowed values are enforced here.
 */
data class ForYouConfig(
        val debugRecommendedPillEnabled: Boolean,
        val previewEnabled: Boolean,
        val previewEnabledForSmallScreen: Boolean,
        val previewSizeMode: String?)

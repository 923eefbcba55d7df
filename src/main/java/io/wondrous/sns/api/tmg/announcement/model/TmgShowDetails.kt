package io.wondrous.sns.api.tmg.announcement.model

import ge.b_2

/**
 * The start and end times are raw Longs. The keys name the next show, not one already running.
 */
data class TmgShowDetails(
    @b_2("bannerImageURL")
    private val bannerImageUrlPattern: String,

    @b_2("webPageURL")
    val webPageUrl: String,

    @b_2("userId")
    val userId: String,

    @b_2("nextShowStartTime")
    val showStartTime: Long,

    @b_2("nextShowEndTime")
    val showEndTime: Long
) {
    fun formatBannerImageUrl(sizeBucket: String): String =
        bannerImageUrlPattern.replace("@size_bucket", sizeBucket)
}

package io.wondrous.sns.api.tmg.announcement.model

import ge.b_2

data class TmgContestDetails(
    @b_2("bannerImageURL")
    private val bannerImageUrlPattern: String,

    @b_2("contestId")
    val contestId: String,

    @b_2("webPageURL")
    val webPageUrl: String
) {
    fun formatBannerImageUrl(sizeBucket: String): String =
        bannerImageUrlPattern.replace("@size_bucket", sizeBucket)
}

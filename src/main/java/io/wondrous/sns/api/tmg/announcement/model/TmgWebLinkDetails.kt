package io.wondrous.sns.api.tmg.announcement.model

import ge.b_2

data class TmgWebLinkDetails(
    @b_2("bannerImageURL")
    private val bannerImageUrlPattern: String,

    @b_2("webPageURL")
    val webPageUrl: String
) {
    /**
     * The replacement is literal text, not a regex, and covers every occurrence.
     */
    fun formatBannerImageUrl(sizeBucket: String): String =
        bannerImageUrlPattern.replace("@size_bucket", sizeBucket)
}

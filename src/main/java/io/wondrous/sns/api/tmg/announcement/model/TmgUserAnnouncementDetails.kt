package io.wondrous.sns.api.tmg.announcement.model

import ge.b_2

data class TmgUserAnnouncementDetails(
    @b_2("bannerImageURL")
    private val bannerImageUrlPattern: String,

    @b_2("userId")
    val userId: String
) {
    /**
     * If sizeBucket is empty, the token is simply removed from the pattern.
     */
    fun formatBannerImageUrl(sizeBucket: String): String =
        bannerImageUrlPattern.replace("@size_bucket", sizeBucket)
}

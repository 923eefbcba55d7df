/*
 * Holds a contest's banner URL pattern, contest id and web page URL.
 */
package io.wondrous.sns.api.tmg.announcement.model

import com.google.gson.annotations.SerializedName

data class TmgContestDetails(
    @SerializedName("bannerImageURL")
    private val bannerImageUrlPattern: String,

    @SerializedName("contestId")
    val contestId: String,

    @SerializedName("webPageURL")
    val webPageUrl: String
) {
    fun formatBannerImageUrl(sizeBucket: String): String =
        bannerImageUrlPattern.replace("@size_bucket", sizeBucket)
}

/*
 * Holds a show's banner pattern, page URL, user id, and the JSON's nextShowStartTime and
 * nextShowEndTime values as Longs.
 */
package io.wondrous.sns.api.tmg.announcement.model

import com.google.gson.annotations.SerializedName

data class TmgShowDetails(
    @SerializedName("bannerImageURL")
    private val bannerImageUrlPattern: String,

    @SerializedName("webPageURL")
    val webPageUrl: String,

    @SerializedName("userId")
    val userId: String,

    @SerializedName("nextShowStartTime")
    val showStartTime: Long,

    @SerializedName("nextShowEndTime")
    val showEndTime: Long
) {
    fun formatBannerImageUrl(sizeBucket: String): String =
        bannerImageUrlPattern.replace("@size_bucket", sizeBucket)
}

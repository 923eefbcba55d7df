/*
 * Holds a user banner URL pattern and the user's id.
 */
package io.wondrous.sns.api.tmg.announcement.model

import com.google.gson.annotations.SerializedName

data class TmgUserAnnouncementDetails(
    @SerializedName("bannerImageURL")
    private val bannerImageUrlPattern: String,

    @SerializedName("userId")
    val userId: String
) {
    fun formatBannerImageUrl(sizeBucket: String): String =
        bannerImageUrlPattern.replace("@size_bucket", sizeBucket)
}

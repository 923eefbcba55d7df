/*
 * Holds a banner URL pattern and a web page URL.
 */
package io.wondrous.sns.api.tmg.announcement.model

import com.google.gson.annotations.SerializedName

data class TmgWebLinkDetails(
    @SerializedName("bannerImageURL")
    private val bannerImageUrlPattern: String,

    @SerializedName("webPageURL")
    val webPageUrl: String
) {
    fun formatBannerImageUrl(sizeBucket: String): String =
        bannerImageUrlPattern.replace("@size_bucket", sizeBucket)
}

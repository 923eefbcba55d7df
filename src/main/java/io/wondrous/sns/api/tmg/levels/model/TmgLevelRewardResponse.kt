/*
 * One reward entry, used for both unlocked and locked rewards of a level, whose image URL is built
 * the same way as level images.
 */
package io.wondrous.sns.api.tmg.levels.model

import com.google.gson.annotations.SerializedName

data class TmgLevelRewardResponse(
    @SerializedName("text") val localizedName: String,
    @SerializedName("imageUrl") val imagePath: String
) {

    fun buildImageUrl(baseUrl: String?, dpi: String): String? {
        return TmgLevelUrl.buildUrl(baseUrl, imagePath, dpi)
    }
}

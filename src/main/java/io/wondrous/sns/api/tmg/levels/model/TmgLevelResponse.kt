/*
 * One level as the server sends it: names, required experience, its group, relative asset paths,
 * and unlocked and locked reward lists. The build methods turn each asset path into a full URL
 * through TmgLevelUrl.buildUrl, given a base URL and a density name.
 */
package io.wondrous.sns.api.tmg.levels.model

import com.google.gson.annotations.SerializedName

data class TmgLevelResponse(
    @SerializedName("id") val id: String,
    @SerializedName("displayName") val localizedName: String,
    @SerializedName("shortName") val shortName: String,
    @SerializedName("milestoneText") val milestoneText: String,
    @SerializedName("experience") val pointsRequired: Long,
    @SerializedName("groupId") val groupId: String,

    @SerializedName("imageUrl") val imagePath: String,
    @SerializedName("levelUpAnimationUrl") val levelUpAnimationPath: String? = null,
    @SerializedName("badgePlacementUrl") val badgePlacementPath: String? = null,

    @SerializedName("rewardActual") val unlockedRewards: List<TmgLevelRewardResponse> = emptyList(),
    @SerializedName("rewardHints") val lockedRewards: List<TmgLevelRewardResponse> = emptyList()
) {

    /**
     * Returns null when no badge placement path was sent or baseUrl is null; otherwise it joins
     * the two and substitutes dpi.
     */
    fun buildBadgePlacementUrl(baseUrl: String?, dpi: String): String? {
        return TmgLevelUrl.buildUrl(baseUrl, badgePlacementPath, dpi)
    }

    /**
     * For example, base "base", path "img/{DPI_CLASS}/a.png" and dpi "xhdpi" give
     * "base/img/xhdpi/a.png".
     */
    fun buildImageUrl(baseUrl: String?, dpi: String): String? {
        return TmgLevelUrl.buildUrl(baseUrl, imagePath, dpi)
    }
    /**
     * The animation path is nullable like the badge path, so a level without one yields null.
     */
    fun buildLevelUpAnimationUrl(baseUrl: String?, dpi: String): String? {
        return TmgLevelUrl.buildUrl(baseUrl, levelUpAnimationPath, dpi)
    }
}

package io.wondrous.sns.api.tmg.contests.model

import json.JsonKey

data class TmgContestStyling(
    @JsonKey("winners")
    val winners: Int,

    @JsonKey("siteUrl")
    val siteUrl: String,

    @JsonKey("bannerImageUrl")
    val bannerImagePath: String? = null,

    @JsonKey("logoImageUrl")
    val logoImagePath: String? = null,

    @JsonKey("primaryColor")
    val primaryColorHex: String,

    @JsonKey("secondaryColor")
    val secondaryColorHex: String,

    @JsonKey("textColor")
    val textColorHex: String = "#FFFFFF",

    @JsonKey("positionDisplay")
    val positionDisplay: String?,

    @JsonKey("positionStrokeColor")
    val positionStrokeColorHex: String = "#000000",

    @JsonKey("hideInStreamMinPosition")
    val hideInStreamMinPosition: Boolean = false,

    @JsonKey("favoriteAsset")
    val favoriteAsset: String = "light",
)

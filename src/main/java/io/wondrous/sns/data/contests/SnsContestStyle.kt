/*
 * Holds the visual settings for a contest. The image URLs may be null, and the fields marked
 * @ColorInt hold packed ARGB color integers, not resource IDs.
 */
package io.wondrous.sns.data.contests

import androidx.annotation.ColorInt

data class SnsContestStyle(
    val winners: Int,
    val siteUrl: String,
    val bannerImageUrl: String?,
    val logoImageUrl: String?,
    @ColorInt val primaryColor: Int,
    @ColorInt val secondaryColor: Int,
    @ColorInt val textColor: Int,
    val positionDisplay: PositionDisplay,
    @ColorInt val positionStrokeColor: Int,
    val hideInStreamMinPosition: Boolean,
    val favoriteTheme: SnsFavoriteTheme
)

/*
 * Gson model of a profile badge: its images, its gradient foregrounds, and their combined inset.
 */
package io.wondrous.sns.levels.view.badge.profile

import android.graphics.Rect

import com.google.gson.annotations.SerializedName

internal data class ProfileBadge(
    @SerializedName("images")
    val images: List<BadgeImage>,
    @SerializedName("foregrounds")
    val foregrounds: List<BadgeForeground>
) {
    /**
     * Sums the insets edge by edge and skips null insets, so (2,2,2,2) plus (1,0,1,0) gives
     * (3,2,3,2).
     */
    fun getInsetSum() =
        Rect().apply {
            foregrounds.mapNotNull { it.inset }.forEach {
                left += it.left
                top += it.top
                right += it.right
                bottom += it.bottom
            }
        }
}

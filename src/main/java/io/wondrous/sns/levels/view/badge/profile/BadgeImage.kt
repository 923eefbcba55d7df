/*
 * Gson model of a badge image path and its optional dash-joined anchor.
 */
package io.wondrous.sns.levels.view.badge.profile

import com.google.gson.annotations.SerializedName

internal data class BadgeImage(
    @SerializedName("path")
    val path: String,
    @SerializedName("anchor")
    val anchor: String?
) {
    /**
     * A missing anchor becomes left and top.
     */
    fun getAnchorParts() = anchor?.split("-") ?: listOf("left", "top")
}

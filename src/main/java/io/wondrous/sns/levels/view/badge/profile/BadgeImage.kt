package io.wondrous.sns.levels.view.badge.profile

import ge.b_2

internal data class BadgeImage(
    @b_2("path")
    val path: String,
    @b_2("anchor")
    val anchor: String?
) {
    /**
     * Splits on "-", so "right-bottom" gives [right, bottom]; a null anchor defaults to left and
     * top.
     */
    fun getAnchorParts() = anchor?.split("-") ?: listOf("left", "top")
}

/*
 * Describes a video viewer entry with flags, rank and Parse-backed user details; only selection
 * can be set through it.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.parse.model.ParseBackedSnsUserDetails

interface SnsVideoViewerKt {
    val userId: String
    val isSelected: Boolean
    val isBlocked: Boolean
    val isSubscribed: Boolean
    val rank: Int
    val userDetails: ParseBackedSnsUserDetails

    fun setIsSelected(isSelected: Boolean)
}

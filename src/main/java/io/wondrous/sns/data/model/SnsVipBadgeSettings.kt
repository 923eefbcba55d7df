/*
 * Parcelable VIP badge settings whose defaults (false, false, TIER_NONE) describe a disabled
 * badge.
 */
package io.wondrous.sns.data.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SnsVipBadgeSettings(
    val entranceNotificationEnabled: Boolean = false,
    val badgeEnabled: Boolean = false,
    val badgeTier: SnsBadgeTier = SnsBadgeTier.TIER_NONE
) : Parcelable

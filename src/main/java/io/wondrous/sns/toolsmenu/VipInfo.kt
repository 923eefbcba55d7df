/*
 * Menu item with the VIP tier, progress and milliseconds until expiry, negative once the end date
 * has passed.
 */
package io.wondrous.sns.toolsmenu

import io.wondrous.sns.data.model.SnsBadgeTier

data class VipInfo(
    val badgeTier: SnsBadgeTier,
    val progress: Float,
    val expirationMillis: Long
) : ToolsMenuItem()

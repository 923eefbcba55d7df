/*
 * Holds a badge tier together with the expiration time stored for it.
 */
package io.wondrous.sns.data.model.inventory

import io.wondrous.sns.data.model.SnsBadgeTier

data class VipBadgeExpiration(
        val snsBadgeTier: SnsBadgeTier,
        val expirationMillis: Long
)

/*
 * Holds VIP notification settings: an enabled flag, an optional info link and an ordered list of
 * unlockables.
 */
package io.wondrous.sns.data.config

data class VipNotificationConfig(
    val enabled: Boolean,
    val vipInfoLink: String?,
    val unlockableOrder: List<VipUnlockable>
)

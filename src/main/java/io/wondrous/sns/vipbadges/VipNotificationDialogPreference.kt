/*
 * A typed SnsBadgeTier preference whose key ends with the user id, giving each user a separate
 * entry.
 */
package io.wondrous.sns.vipbadges

import android.content.SharedPreferences
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.preference.TypedPreference

class VipNotificationDialogPreference(
    preferences: SharedPreferences,
    userId: String
) : TypedPreference<SnsBadgeTier>(preferences, "vip_notification_dialog_viewed:$userId")

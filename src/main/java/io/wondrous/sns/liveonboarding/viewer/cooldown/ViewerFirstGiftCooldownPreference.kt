/*
 * Stores one long per user, keyed by the user id, which the cooldown use case reads and writes as
 * the pause end time in milliseconds.
 */
package io.wondrous.sns.liveonboarding.viewer.cooldown

import android.content.SharedPreferences
import io.wondrous.sns.preference.LongPreference

class ViewerFirstGiftCooldownPreference(
    preferences: SharedPreferences,
    userId: String
) : LongPreference(preferences, "viewer_first_gift_cooldown_preference_$userId")

/*
 * Stores one boolean flag in SharedPreferences under its own fixed key; it reads as false until
 * something sets it.
 */
package io.wondrous.sns.broadcast.guest.prefs

import android.content.SharedPreferences

import io.wondrous.sns.preference.BooleanPreference

private const val KEY_GUEST_HAS_SEEN_NEW_ICON_TOOLTIP = "key_guest_has_seen_new_icon_tooltip"

class GuestNewIconTooltipPreference(preferences: SharedPreferences) :
    BooleanPreference(preferences, KEY_GUEST_HAS_SEEN_NEW_ICON_TOOLTIP, false)

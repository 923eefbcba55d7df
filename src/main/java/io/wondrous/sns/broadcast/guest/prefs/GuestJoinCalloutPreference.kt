/*
 * Stores one boolean flag in SharedPreferences under a fixed key; it reads as false until
 * something sets it.
 */
package io.wondrous.sns.broadcast.guest.prefs

import android.content.SharedPreferences

import io.wondrous.sns.preference.BooleanPreference

private const val PREF_KEY_HAS_SEEN_JOIN_GUEST_BROADCAST_NUE = "PREF_KEY_HAS_SEEN_JOIN_GUEST_BROADCAST_NUE"

class GuestJoinCalloutPreference(preferences: SharedPreferences) :
    BooleanPreference(preferences, PREF_KEY_HAS_SEEN_JOIN_GUEST_BROADCAST_NUE, false)

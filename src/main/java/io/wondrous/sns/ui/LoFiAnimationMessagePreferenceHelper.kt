package io.wondrous.sns.ui

import android.content.SharedPreferences
import preference.LongPreference
import time.Clock

private const val KEY_LOFI_ANIMATION_MESSAGE = "key_lofi_animation_message_preference_helper"

/**
 * Stores one long under a fixed key; the clock is public for callers.
 */
class LoFiAnimationMessagePreferenceHelper(
    preferences: SharedPreferences,
    val clock: Clock
) : LongPreference(preferences, KEY_LOFI_ANIMATION_MESSAGE)

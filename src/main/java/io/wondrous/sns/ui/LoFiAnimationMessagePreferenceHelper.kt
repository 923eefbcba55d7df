/*
 * Stores a long value under a fixed key in the given SharedPreferences and exposes the injected
 * clock to callers.
 */
package io.wondrous.sns.ui

import javax.inject.Inject
import android.content.SharedPreferences
import io.wondrous.sns.preference.LongPreference
import com.meetme.util.time.SnsClock

private const val KEY_LOFI_ANIMATION_MESSAGE = "key_lofi_animation_message_preference_helper"

class LoFiAnimationMessagePreferenceHelper @Inject constructor(
    preferences: SharedPreferences,
    val clock: SnsClock
) : LongPreference(preferences, KEY_LOFI_ANIMATION_MESSAGE)

/*
 * Binds the BooleanPreference base to injected SharedPreferences under one fixed key.
 */
package io.wondrous.sns.consumables.useboost.data

import android.content.SharedPreferences
import javax.inject.Inject
import io.wondrous.sns.preference.BooleanPreference

class UseBoostPreference @Inject constructor(preferences: SharedPreferences) : BooleanPreference(preferences, "PREF_KEY_USE_BOOST")

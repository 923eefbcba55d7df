package io.wondrous.sns.feed2

import android.content.Context
import androidx.preference.PreferenceManager
import io.wondrous.sns.preference.BooleanPreference
import javax.inject.Inject

/**
 * Whether the streamer is warned before going live on a network that is not Wi-Fi; accepting the
 * warning turns it off.
 */
class ConnectionAlertPreference @Inject constructor(context: Context) :
    BooleanPreference(PreferenceManager.getDefaultSharedPreferences(context), "pref_broadcaster_connection_alert", true)

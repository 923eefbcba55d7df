/*
 * Keeps the host's last saved round time and allow-repeats value as one object under a single
 * shared-preferences key, using ObjectPreference.
 */
package io.wondrous.sns.nextguest.settings

import android.content.SharedPreferences
import io.wondrous.sns.preference.ObjectPreference
import sns.experimental.SnsFutureInternal
import javax.inject.Inject

@SnsFutureInternal
class NextGuestSettingsPreference @Inject constructor(
    sharedPreferences: SharedPreferences
) : ObjectPreference<NextGuestSettingsPreference.Settings>(sharedPreferences, PREFERENCE_KEY) {

    companion object {
        private const val PREFERENCE_KEY = "next_guest_settings"
    }

    /**
     * NextGuestSettingsUseCase treats a roundTime of 0 together with a null or empty allowRepeats
     * as nothing stored.
     */
    data class Settings(
        val roundTime: Int,
        val allowRepeats: String
    )
}

/*
 * Builds the host's next-guest settings from the config repository's next-guest config, then lays
 * any locally saved settings over them. NextGuestUpdateUseCase uses this result as the baseline it
 * compares new settings against.
 */
package io.wondrous.sns.nextguest.usecase

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings
import io.wondrous.sns.nextguest.settings.NextGuestSettingsPreference
import sns.experimental.SnsFutureInternal
import javax.inject.Inject

@SnsFutureInternal
class NextGuestSettingsUseCase @Inject constructor(
    private val configRepository: ConfigRepository,
    private val settingsPreference: NextGuestSettingsPreference,
) {

    /**
     * Runs on the io scheduler; settings the host saved win over the config's.
     */
    fun loadSettings(): Observable<NextGuestHostSettings> {
        // Emits once per config emission, so every new config goes through the overlay again.
        return configRepository.nextGuestConfig
            .map { it.getHostSettings() }
            .map { guestSettings ->
                // With nothing stored, Gson leaves allowRepeats null
                val stored = settingsPreference.data
                // If either field holds a value, both fields are replaced. For example, a stored
                // roundTime of 120 with a null allowRepeats gives roundTimeInSec 120 and also sets
                // allowRepeats to null, not to the config's value.
                if (stored.roundTime != 0 || !stored.allowRepeats.isNullOrEmpty()) {
                    guestSettings.copy(roundTimeInSec = stored.roundTime, allowRepeats = stored.allowRepeats)
                } else guestSettings
            }.subscribeOn(Schedulers.io())
    }
}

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
     * Runs on the io scheduler and writes every config emission to the preference before mapping
     * it.
     */
    fun loadSettings(): Observable<NextGuestHostSettings> {
        return configRepository.nextGuestConfig
            .map { it.getHostSettings() }
            .doOnNext {
                settingsPreference.data = NextGuestSettingsPreference.Settings(it.roundTimeInSec, it.allowRepeats)
            }
            .map { guestSettings ->
                if (settingsPreference.data.roundTime != 0 || settingsPreference.data.allowRepeats.isNotEmpty()) {
                    guestSettings.copy(roundTimeInSec = settingsPreference.data.roundTime, allowRepeats = settingsPreference.data.allowRepeats)
                } else guestSettings
            }.subscribeOn(Schedulers.io())
    }
}

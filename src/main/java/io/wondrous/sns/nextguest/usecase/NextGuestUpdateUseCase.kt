/*
 * Updates the host's next-guest settings for a game. It compares the new settings with what
 * loadSettings gives, sends them to the repository when they differ, stores them locally and wraps
 * the outcome as Result items. The stored copy is what loadSettings lays over the config next
 * time, so a saved choice wins over the config later on.
 */
package io.wondrous.sns.nextguest.usecase

import com.meetme.utils.rxjava.switchIfBoolean
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.NextGuestRepository
import io.wondrous.sns.data.model.nextguest.NextGuestAllowRepeats
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.nextguest.settings.NextGuestSettingsPreference
import sns.experimental.SnsFutureInternal
import javax.inject.Inject

@SnsFutureInternal
class NextGuestUpdateUseCase @Inject constructor(
    private val nextGuestRepository: NextGuestRepository,
    private val nextGuestSettingsUseCase: NextGuestSettingsUseCase,
    private val settingsPreference: NextGuestSettingsPreference
) {

    /**
     * The fragment shows a success toast only when the Result value is true, and true comes only
     * from the update branch.
     */
    fun execute(gameId: String, newSettingsData: NextGuestHostSettings): Observable<Result<Boolean>> {
        return nextGuestSettingsUseCase.loadSettings()
            .map { it != newSettingsData }
            .switchIfBoolean {
                // The server is sent a field only when its feature is enabled. A disabled feature
                // is sent as null.
                nextGuestRepository.updateSettings(
                    gameId,
                    if (newSettingsData.roundTimeEnabled) newSettingsData.roundTimeInSec else null,
                    if (newSettingsData.allowRepeatsEnabled) NextGuestAllowRepeats.fromApiValue(newSettingsData.allowRepeats) else null
                ).andThen(Observable.just(true))
            }.doOnNext {
                // Runs for every item that reaches this point, before toResults. It saves both
                // values even when their features are disabled.
                settingsPreference.data = NextGuestSettingsPreference.Settings(newSettingsData.roundTimeInSec, newSettingsData.allowRepeats)
            }.toResults()
            .subscribeOn(Schedulers.io())
    }
}

/*
 * Chooses between the encrypted and legacy video-call use cases from the video calling config,
 * falling back to legacy when the config fails.
 */
package io.wondrous.sns.videocalling

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository

class VideoCallUseCaseSelector(
    legacyVideoCallUseCase: LegacyVideoCallUseCase,
    encryptVideoCallUseCase: EncryptVideoCallUseCase,
    configRepository: ConfigRepository
) {

    /**
     * Takes only the first config, so a later config change does not switch a subscriber already
     * served; an error or an empty stream yields the legacy use case.
     */
    val useCase: Single<VideoCallUseCase> = configRepository.getVideoCallingConfig()
        .subscribeOn(Schedulers.io())
        .distinctUntilChanged()
        .replay(1)
        .refCount()
        .map { config ->
            if (config.isEncryptionEnabled) {
                encryptVideoCallUseCase
            } else {
                legacyVideoCallUseCase
            }
        }
        .onErrorReturnItem(legacyVideoCallUseCase)
        .first(legacyVideoCallUseCase)
}

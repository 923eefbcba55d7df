package io.wondrous.sns.videocalling

import io.reactivex.Single
import io.wondrous.sns.data.ConfigRepository

class VideoCallUseCaseSelector(
    legacyVideoCallUseCase: LegacyVideoCallUseCase,
    encryptVideoCallUseCase: EncryptVideoCallUseCase,
    configRepository: ConfigRepository
) {

    /**
     * A config error or an empty config stream yields the legacy use case, so this Single does not
     * fail because of config.
     */
    val useCase: Single<VideoCallUseCase> = configRepository.getVideoCallingConfig()
        .subscribeOn(zt.a_2.b())
        .distinctUntilChanged()
        .replay(1)
        .c()
        .map { config ->
            if (config.isVideoCallingE2eEnabled) {
                encryptVideoCallUseCase
            } else {
                legacyVideoCallUseCase
            }
        }
        .onErrorReturnItem(legacyVideoCallUseCase)
        .first(legacyVideoCallUseCase)
}

/*
 * Exposes face-effect config and load state to the UI, and starts background downloads of an AI
 * processor bundle. One shared config stream feeds both the enabled flag and each prefetch. When
 * the config is enabled, a prefetch marks the download manager enabled, starts the hardware
 * recognizer download, then fetches the named bundle on the io scheduler. Each prefetch is held in
 * the view model's disposables, so it ends with the view model. Load results come straight from
 * the loading use case.
 */
package io.wondrous.sns.feed2

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.FaceUnityConfig
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.util.SnsFaceUnityAIDownloadManager
import javax.inject.Inject

internal class FaceUnityAILoadViewModel @Inject constructor(
    private val downloadManager: SnsFaceUnityAIDownloadManager,
    configRepository: ConfigRepository,
    faceUnityLoadingUseCase: FaceUnityLoadingUseCase
) : RxViewModel() {

    /**
     * replay(1) with refCount shares one upstream subscription among all users and gives late
     * subscribers the last config. The upstream is dropped once every subscriber has gone.
     */
    val faceUnityConfig: Observable<FaceUnityConfig> = configRepository.getFaceUnityConfig()
        .replay(1)
        .refCount()

    /**
     * Emits only true; a disabled config gives no emission at all rather than false.
     */
    val faceUnityEnabled: Observable<Boolean> = faceUnityConfig
        .map { it.isEnabled }
        .filter { it }

    val loadResult: Observable<Result<Boolean>> = faceUnityLoadingUseCase.observeLoadResult()

    /** Masks and touch-up work on the face: they need the face processor. */
    fun prefetchAnItem() = prefetchAIProcessor("ai_face_processor.bundle")

    fun prefetchAIProcessor(bundleName: String) {
        addDisposable(
            faceUnityConfig
                .map { it.isEnabled }
                .filter { it }
                .doOnNext {
                    // Because of the filter above, the value is always true here, and it is set
                    // before either download call.
                    downloadManager.faceUnityEnabled.value = it
                    downloadManager.downloadHWRecognizer()
                }
                .switchMapSingle { downloadManager.getAiProcessor(bundleName) }
                .subscribeOn(Schedulers.io())
                // Errors end the prefetch quietly
                .onErrorResumeNext { _: Throwable -> Observable.empty() }
                .subscribe()
        )
    }

}

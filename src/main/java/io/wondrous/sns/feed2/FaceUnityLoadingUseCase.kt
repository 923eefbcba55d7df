/*
 * Reports, as a stream of Result values, whether face effects have loaded. The live config flag
 * and the face-effect config are combined so the feature counts as enabled only when both allow
 * it. Each change restarts the load through the download manager, and every restart first reports
 * false.
 */
package io.wondrous.sns.feed2

import androidx.annotation.RestrictTo
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.FaceUnityConfig
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.util.SnsFaceUnityAIDownloadManager
import javax.inject.Inject

@RestrictTo(RestrictTo.Scope.LIBRARY)
class FaceUnityLoadingUseCase @Inject constructor(
    private val downloadManager: SnsFaceUnityAIDownloadManager,
    private val configRepository: ConfigRepository
) : RxViewModel() {

    private val faceUnityConfig = configRepository.getFaceUnityConfig()
        .replay(1)
        .refCount()

    fun observeLoadResult(): Observable<Result<Boolean>> {
        // combineLatest emits nothing until both configs have emitted once. For example, live true
        // with config disabled gives false.
        return Observable.combineLatest(
                configRepository.getLiveConfig().map { it.isFaceUnityEnabled },
                faceUnityConfig,
                BiFunction { liveEnabled: Boolean, config: FaceUnityConfig -> liveEnabled && config.isEnabled }
            )
            .switchMap { enabled ->
                downloadManager.loadFaceUnity(enabled)
                    .startWith(false)
            }
            .toResults()
    }
}

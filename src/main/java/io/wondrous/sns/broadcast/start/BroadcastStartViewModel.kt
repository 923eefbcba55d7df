package io.wondrous.sns.broadcast.start

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.util.SnsCameras
import javax.inject.Inject

/**
 * The state of a broadcast's start screen: whether the streamer may switch between the front and
 * the back camera, and which one the stream starts from (the front one until the switch is tapped).
 */
class BroadcastStartViewModel @Inject constructor(
    configRepository: ConfigRepository,
    private val snsCameras: SnsCameras
) : RxViewModel() {

    private val frontCamera = BehaviorSubject.createDefault(true)

    /** The switch shows when the live config offers it and the device has both cameras. */
    val isFlipCameraEnabled: Observable<Boolean> = configRepository.liveConfig
        .map { it.isShowCameraFlipWithCameraGuideline() && snsCameras.hasFrontAndBackCamera() }
        .distinctUntilChanged()

    fun onFlipCameraClicked() {
        frontCamera.onNext(frontCamera.value != true)
    }
}

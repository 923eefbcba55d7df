/*
 * Runs the start-broadcast flow as reactive chains fed by subjects. A start request, or a retry
 * after the connection alert, passes the app check, then the camera check, then the Wi-Fi alert
 * check. Requests that pass all three read the streaming permission check flag from live config. A
 * separate request fetches the current user's broadcast permissions, which the cooldown, guideline
 * and face-loading outputs share. The public methods push into the subjects, and nothing runs
 * until an output is subscribed.
 */
package io.wondrous.sns.broadcast

import android.app.Activity
import android.os.Bundle
import android.content.DialogInterface
import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.reactivex.Observable
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.SnsBroadcastPermissions
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.feed2.ConnectionAlertPreference
import io.wondrous.sns.feed2.FaceUnityLoadingUseCase
import io.wondrous.sns.fragment.SnsModalDialogFragment
import io.wondrous.sns.util.SnsCameras
import io.wondrous.sns.util.SnsNetworks
import com.meetme.util.time.SnsClock as Clock
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class StartBroadcastViewModel @Inject constructor(
        appSpecifics: SnsAppSpecifics,
        snsCameras: SnsCameras,
        connectionAlertPreference: ConnectionAlertPreference,
        networks: SnsNetworks,
        clock: Clock,
        videoRepository: VideoRepository,
        configRepository: ConfigRepository,
        faceUnityLoadingUseCase: FaceUnityLoadingUseCase,
        profileRepository: ProfileRepository
) : ViewModel() {

    /**
     * PublishSubjects keep nothing, so a request pushed while no output is subscribed is lost.
     */
    val connectionAlertRequests: Subject<Unit> = PublishSubject.create<Unit>()
    val startBroadcastRequests: Subject<Unit> = PublishSubject.create<Unit>()

    val noCamera: Observable<Boolean>
    val broadcasterConnectionAlert: Observable<Boolean>
    val connectionAlertNeeded: Observable<Boolean>
    val checkStreamingPermissionRequests: Subject<Unit>
    val startCooldown: Observable<Long>
    val contentGuideline: Observable<SnsBroadcastPermissions>

    val contentGuidelineError: Observable<Result<Boolean>>
    val contentGuidelineSuccess: Observable<Boolean>
    val showGuidelineRequests: Subject<Unit>
    val guidelinesUrl: Observable<String>

    /** The start asks for the streaming permissions (with storage or not) before the streaming permission check. */
    val permissionsRationale: Observable<Boolean>
        get() = connectionAlertNeeded

    /** The followers-only (fan club) broadcast the started broadcast goes live in; null for a new one. */
    var broadcastIdForFollowers: String? = null
        private set

    init {
        // noCamera
        val canStartBroadcast = startBroadcastRequests.mergeWith(
                connectionAlertRequests.switchMap {
                    // The preference is cleared before emitting so that the connectionAlert step
                    // below reads false and this retry skips the alert. It runs again for each
                    // subscriber of the chains below, because none of them is shared.
                    connectionAlertPreference.set(false)
                    Observable.just(Unit)
                }
        ).filter { appSpecifics.canStartBroadcast() }
        // This is not shared, so hasCamera() is called once for each subscriber of noCamera,
        // broadcasterConnectionAlert and connectionAlertNeeded.
        val hasCamera = canStartBroadcast.map { snsCameras.hasCamera() }
        // Emits false, and only when the device has no camera.
        noCamera = hasCamera.filter { !it }

        // broadcasterConnectionAlert
        val connectionAlert = hasCamera.filter { it }
                .map { connectionAlertPreference.get() && networks.isOffWifi() }
        // Emits true when the alert preference is on and the device is off Wi-Fi.
        broadcasterConnectionAlert = connectionAlert.filter { it }

        // connectionAlertNeeded
        connectionAlertNeeded = connectionAlert.filter { !it }
                .switchMapSingle {
                    // Emits the config's streaming permission check flag once for each request
                    // that needs no alert. switchMapSingle drops a pending lookup when a newer
                    // request arrives.
                    configRepository.liveConfig
                            .map { it.isStreamingPermissionCheckEnabled }
                            .firstOrError()
                }

        // streaming permission check
        checkStreamingPermissionRequests = PublishSubject.create()
        // switchMap drops an unfinished lookup when a new check is requested. replay(1).refCount()
        // lets the cooldown, guideline and URL outputs share one lookup, and hands the last
        // response to later subscribers while any subscriber remains.
        val startBroadcastPermissionResponses = checkStreamingPermissionRequests.switchMap {
            profileRepository.currentUser()
                    .flatMap { videoRepository.getBroadcastPermissions(it.objectId) }
                    .toObservable()
                    .toResults()
                    .successData()
        }
                .replay(1)
                .refCount()
        val cooldownCheckEnabled = configRepository.liveConfig.map { it.isStreamingCooldownCheckEnabled }
        // Gives the seconds left before streaming is allowed. For example, a timestamp of 1000 at
        // clock 940500 ms gives 1000 - 940 = 60, which is emitted; a result of 0 or less means no
        // cooldown, and nothing is emitted.
        startCooldown = startBroadcastPermissionResponses
                .map { it.canStreamTimestampInSeconds - TimeUnit.MILLISECONDS.toSeconds(clock.currentTime()) }
                .filter { it > 0 }

        // zipWith pairs values by position: the nth permission response waits for the nth config
        // emission. A response with a cooldown left is a refused start (startCooldown) and goes no further.
        val permissionsWithCheck = startBroadcastPermissionResponses
                .filter { it.canStreamTimestampInSeconds - TimeUnit.MILLISECONDS.toSeconds(clock.currentTime()) <= 0 }
                .zipWith(cooldownCheckEnabled) { permissions, check -> Pair(permissions, check) }

        // Emits the permissions when the cooldown check flag paired with them is true.
        contentGuideline = permissionsWithCheck
                .filter { it.second }
                .map { it.first }

        // When the flag is true, waits on the face loading result and passes only errors or a
        // false outcome.
        contentGuidelineError = permissionsWithCheck
                .filter { it.second }
                .switchMap { faceUnityLoadingUseCase.observeLoadResult() }
                .filter { it.isError || !it.data }

        // When the flag is false, passes only a successful true load and emits true.
        contentGuidelineSuccess = permissionsWithCheck
                .filter { !it.second }
                .switchMap { faceUnityLoadingUseCase.observeLoadResult() }
                .filter { it.isSuccess && it.data }
                .map { true }

        showGuidelineRequests = PublishSubject.create()
        // A request made before any permission response has arrived emits nothing.
        guidelinesUrl = showGuidelineRequests.withLatestFrom(startBroadcastPermissionResponses) { _, response ->
            response.guidelinesUrl
        }
    }

    /** Starts a new broadcast through the checks. */
    fun startBroadcast() {
        // Cleared before the request so that a fan-club id from an earlier start does not carry
        // into a new broadcast.
        broadcastIdForFollowers = null
        startBroadcastRequests.onNext(Unit)
    }

    /** Starts the followers-only broadcast [broadcastIdForFollowers] through the checks. */
    fun startBroadcastForFanClub(broadcastIdForFollowers: String?) {
        // Set before emitting so that subscribers reacting to the request read the new id.
        this.broadcastIdForFollowers = broadcastIdForFollowers
        startBroadcastRequests.onNext(Unit)
    }

    /** Granted permissions ("resultCode" RESULT_OK) go on to the streaming permission check. */
    fun onPermissionsResult(result: Bundle) {
        // A missing key reads as 0, not RESULT_OK (-1), so such a result is ignored.
        if (result.getInt("resultCode") == Activity.RESULT_OK) checkStreamingPermissionRequests.onNext(Unit)
    }

    /** Continuing past the connection alert ("resultCode" RESULT_OK) asks to start again without it. */
    fun onConnectionAlertResult(result: Bundle) {
        if (result.getInt("resultCode") == Activity.RESULT_OK) connectionAlertRequests.onNext(Unit)
    }

    /** The cooldown dialog's positive button opens the guidelines. */
    fun onCooldownDialogResult(result: Bundle) {
        // BUTTON_POSITIVE is -1 and a missing key reads as 0, so any other button, or no button,
        // leaves the guidelines closed.
        if (result.getInt(SnsModalDialogFragment.KEY_MODAL_DIALOG_BUTTON) == DialogInterface.BUTTON_POSITIVE)
            showGuidelineRequests.onNext(Unit)
    }
}

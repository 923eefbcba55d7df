/*
 * Backs a video call screen by turning config, profile and preference streams into LiveData and by
 * running the call's start, end and gift loading. Video calling and FaceUnity configs are each
 * shared through replay(1).refCount(), so the derived streams use one upstream subscription per
 * config. The use case is cached, so the call start and the realtime message feed work on the same
 * instance. Results and failures reach the UI through LiveEvents and MutableLiveData, which are
 * set on the main thread. remoteUserId must be set before subscribeToUseCase, and videoCallData is
 * filled only when that call succeeds, which disconnect depends on.
 */
package io.wondrous.sns.videocalling

import android.content.SharedPreferences
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged

import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.addDisposable

import de.calrivex.vpaas.VPaasAppSpecifics

import io.wondrous.sns.preference.PreferenceOnSubscribe

import io.reactivex.BackpressureStrategy
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.RelationsRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.VideoCallRepository
import io.wondrous.sns.data.config.FaceUnityConfig
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.VideoCallingConfig
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.data.model.videocall.VideoCallData
import io.wondrous.sns.data.model.videocall.VideoCallRealtimeMessage
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.util.LiveEvent

class VideoCallViewModel(
        val appSpecifics: SnsAppSpecifics,
        private val profileRepository: SnsProfileRepository,
        sharedPreferences: SharedPreferences,
        private val configRepository: ConfigRepository,
        private val airbrushActivatedPref: VideoCallAirbrushEnabledPreference,
        private val videoCallRepository: VideoCallRepository,
        private val giftsRepository: GiftsRepository,
        economyManager: EconomyManager,
        private val relationsRepository: RelationsRepository,
        useCaseSelector: VideoCallUseCaseSelector,
) : RxViewModel() {

    val videoCallData = MutableLiveData<VideoCallData>()
    /**
     * Read by subscribeToUseCase when the use case emits, and each new value switches
     * remoteUserLiveData to that user's profile.
     */
    val remoteUserId = MutableLiveData<String>()
    val callMessage = MutableLiveData<VideoCallRealtimeMessage>()
    /**
     * Cached so the call start and the realtime messages work on the same selected use case instead of selecting
     * again per subscriber.
     */
    val useCase = useCaseSelector.useCase.cache()

    /**
     * Shares one liveConfig subscription and replays its latest value. Each emission is replaced
     * by a new default UserRenderConfig, so only the timing of config emissions matters here, not
     * their contents. LATEST backpressure keeps just the newest item for slow consumers.
     */
    val userRenderConfig: Flowable<UserRenderConfig> = configRepository.liveConfig
        .replay(1)
        .refCount()
        .subscribeOn(Schedulers.io())
        .map { _: LiveConfig -> UserRenderConfig() }
        .toFlowable(BackpressureStrategy.LATEST)

    val disconnectReason = LiveEvent<String>()
    val errorMessage = LiveEvent<String>()
    private val errorEvent = LiveEvent<Throwable>()
    private val callStartEvent = LiveEvent<String>()
    private val callEndEvent = LiveEvent<String>()
    private val callDataEvent = LiveEvent<VideoCallData>()
    private val callDataChanges: LiveData<VideoCallData> = callDataEvent.distinctUntilChanged()
    val profileEvent = LiveEvent<Void>()
    val messageEvent = LiveEvent<String>()
    val userEvent = LiveEvent<String>()
    val toastEvent = LiveEvent<String>()
    val errorEventTwo = LiveEvent<Throwable>()
    private val requestEvent = LiveEvent<String>()
    private val leaveErrorEvent = LiveEvent<Throwable>()
    private val callDataEventTwo = LiveEvent<VideoCallData>()
    private val giftErrorEvent = LiveEvent<Throwable>()
    val giftEvent = LiveEvent<VideoGiftProduct>()
    val giftSentEvent = LiveEvent<VideoGiftProduct>()
    val giftRefreshEvent = LiveEvent<Void>()

    val bundleLiveData : LiveData<FaceUnityConfig>
    val remoteUserLiveData : LiveData<*>
    val videoCallingEnabledLiveData : LiveData<Boolean>
    val faceUnityConfigLiveData : LiveData<FaceUnityConfig>
    val airbrushAvailableLiveData : LiveData<Boolean>
    val airbrushActiveLiveData : LiveData<Boolean>


    init {
        // replay(1).refCount() lets late subscribers get the last config at once, and the upstream
        // is disposed only when the last subscriber leaves.
        val videoCallingConfig = configRepository.videoCallingConfig
                .replay(1).refCount().subscribeOn(Schedulers.io())

        val faceUnityConfig = configRepository.faceUnityConfig
            .replay(1).refCount().subscribeOn(Schedulers.io())

        // Emits nothing until both configs have emitted at least once. After that it emits the
        // current FaceUnity config on every change of either config, so bundleLiveData stays empty
        // until the video calling config arrives.
        val combineLatest = Observable.combineLatest(videoCallingConfig, faceUnityConfig, BiFunction { _: VideoCallingConfig, fuConfig: FaceUnityConfig ->
            fuConfig
        })
            .replay(1)
            .refCount()

        // Emits the FaceUnity config's enabled flag whenever either source emits. This can repeat
        // equal values, which is why the LiveData built from it applies distinctUntilChanged.
        val airbrushAvailableObs = Observable.combineLatest(combineLatest, faceUnityConfig, BiFunction { _: FaceUnityConfig, fuConfig: FaceUnityConfig ->
            fuConfig.isEnabled
        })
            .replay(1)
            .refCount()

        bundleLiveData = LiveDataUtils.observableToLiveData(combineLatest)

        // switchMap drops the previous user's stream when the id changes. withLatestFrom discards
        // profile emissions that arrive before userRenderConfig has emitted once. Errors are
        // turned into Result.failure, so observers get a failure value and no exception is thrown
        // into LiveData.
        remoteUserLiveData = LiveDataUtils.switchMapLiveData(remoteUserId) { userId ->
            LiveDataUtils.flowableToLiveData(
                profileRepository.getProfile(userId)
                    .withLatestFrom(userRenderConfig, BiFunction { profile, renderConfig: UserRenderConfig ->
                        profile to renderConfig
                    })
                    .subscribeOn(Schedulers.io())
                    .map<Result<Pair<Profile, UserRenderConfig>>> { Result.success(it) }
                    .onErrorReturn { Result.failure(it) }
            )
        }

        // Emits the config's enabled state, and true on error, so a failed config load leaves calling
        // enabled.
        val videoCallingEnabledObs = videoCallingConfig
            .map { config: VideoCallingConfig -> config.isVideoCallingEnabled }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(true)

        videoCallingEnabledLiveData = LiveDataUtils.observableToLiveData(videoCallingEnabledObs)
        // The realtime message feed is taken from the cached use case, so it shares the selection
        // used by subscribeToUseCase and is fed into callMessage on the main thread.
        addDisposable(
            useCase
                .flatMapPublisher { useCase -> useCase.getRealtimeMessages() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { message -> callMessage.value = message }
        )

        this.faceUnityConfigLiveData = LiveDataUtils.observableToLiveData(faceUnityConfig)
        this.airbrushAvailableLiveData = LiveDataUtils.observableToLiveData(airbrushAvailableObs.distinctUntilChanged())
        // The preference stream starts with the stored value, so combineLatest can emit as soon as
        // availability is known without waiting for the preference to change. Example: available
        // true, preference false gives false.
        this.airbrushActiveLiveData = LiveDataUtils.observableToLiveData(getAirbrushActive(airbrushAvailableObs))
    }

    // Airbrush is active only while it is available and switched on in the preference
    private fun getAirbrushActive(airbrushAvailable: Observable<Boolean>) =
        Observable.combineLatest(
            airbrushAvailable,
            Observable.create(PreferenceOnSubscribe(airbrushActivatedPref)).startWith(airbrushActivatedPref.get()),
            BiFunction { available: Boolean, activated: Boolean -> available && activated }
        )

    /**
     * Does nothing remote when no call data is set; it only reports an IllegalArgumentException on
     * leaveErrorEvent. Otherwise it ends the call by channel name and publishes the same call data
     * on callDataEventTwo on success, or the error on leaveErrorEvent.
     */
    fun disconnect(reason: String) {
        if (isVPaasApp()) Log.i("VideoCallVM", "Disconnect; reason: $reason")
        videoCallData.value?.also { callData ->
            addDisposable(
                videoCallRepository.endCallWithReason(callData.channelName, reason)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        callDataEventTwo.value = callData
                    }, { error ->
                        leaveErrorEvent.value = error
                    })
            )
        } ?: run {
            leaveErrorEvent.value = IllegalArgumentException("No Call Data Available")
        }
    }

    /**
     * True only when appSpecifics is a VPaasAppSpecifics instance; disconnect logs its reason only
     * in that case.
     */
    fun isVPaasApp() = appSpecifics is VPaasAppSpecifics

    /**
     * The fetched gift list is not kept here. On success, giftRefreshEvent fires with null as a
     * signal to observers, and any failure goes to giftErrorEvent.
     */
    fun loadGifts() {
        addDisposable(
            giftsRepository.getGifts(GiftSource.VIDEO_CHAT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ giftRefreshEvent.value = null }, { throwable -> giftErrorEvent.value = throwable })
        )
    }

    /**
     * Each call adds another subscription and starts a call to [remoteUserId] again on the cached
     * use case.
     */
    fun subscribeToUseCase() {
        // A missing remoteUserId becomes an IllegalStateException delivered to errorEvent, and no
        // call is requested.
        addDisposable(
            useCase.flatMap { useCase ->
                remoteUserId.value?.let(useCase::getCallForUser) ?: Single.error(IllegalStateException("No remote user"))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { call ->
                        videoCallData.value = call
                        // videoCallData is set before the start event, so observers reacting to
                        // the channel name can already read the call, and disconnect can find it
                        // later.
                        callStartEvent.value = call.channelName
                    },
                    { throwable ->
                        errorEvent.value = throwable
                    }
                )
        )
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

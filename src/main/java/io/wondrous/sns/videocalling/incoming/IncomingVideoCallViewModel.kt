/*
 * Holds the state and actions for one incoming call invite, given as VideoCallData at
 * construction. At init it starts two streams for the fragment to observe: a one-shot profile
 * lookup for the caller, wrapped in a Result, and call notifications narrowed to response
 * payloads. Block user, opt out and reject each start a subscription, add its disposable to the
 * view model, and report through a success and a failure LiveEvent. blockedEvent and
 * blockErrorEvent are also set by the fragment's block-calls menu action.
 */
package io.wondrous.sns.videocalling.incoming

import android.content.Context
import androidx.lifecycle.LiveData
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import de.renmezo.calrivex.R
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.RelationsRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.VideoCallRepository
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.data.model.videocall.VideoCallData
import io.wondrous.sns.data.model.videocall.VideoCallResponseRealtimeMessage
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.util.LiveEvent

class IncomingVideoCallViewModel(
    val profileRepository: SnsProfileRepository,
    val videoCallRepository: VideoCallRepository,
    val videoCall: VideoCallData,
    val appSpecifics: SnsAppSpecifics,
    val configRepository: ConfigRepository,
    val relationsRepository: RelationsRepository,
    val rxTransformer: RxTransformer
) : RxViewModel() {

    /**
     * Null until the lookup finishes; it then holds success, or failure if the profile stream
     * errors or completes without emitting.
     */
    val profileResult: LiveData<Result<Profile>>
    val videoCallResult: LiveData<VideoCallData>
    /**
     * The fragment shows only the second value as the caller's name.
     */
    val nameEvent = LiveEvent<Pair<String, String>>()
    val callEvent = LiveEvent<VideoCallData>()
    val callUpdateEvent = LiveEvent<VideoCallData>()
    val rejectEvent = LiveEvent<String>()
    val errorEvent = LiveEvent<Throwable>()
    val blockedEvent = LiveEvent<Boolean>()
    val optOutErrorEvent = LiveEvent<Throwable>()
    val overflowConfigEvent = LiveEvent<IncomingVideoCallOverflowConfig>()
    val messageEvent = LiveEvent<String>()
    val blockErrorEvent = LiveEvent<Throwable>()
    val optOutEvent = LiveEvent<Long>()
    val rejectErrorEvent = LiveEvent<Throwable>()

    init {
        // firstOrError keeps only the first profile emission, so later profile updates do not
        // reach profileResult.
        profileResult = LiveDataUtils.rxSingleLiveData(
            profileRepository.getProfile(videoCall.callerId)
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .map<Result<Profile>> { Result.success(it) }
                .onErrorReturn { Result.failure(it) }
        )

        // Non-response notifications are dropped by the filter, so the cast in map cannot fail.
        videoCallResult = LiveDataUtils.toLiveData(
            videoCallRepository.observeCallNotifications()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it is VideoCallResponseRealtimeMessage }
                .map { (it as VideoCallResponseRealtimeMessage).payload }
        )
    }

    /**
     * Fetches the profile again by profileResult's tmgUserId, or by the caller's id while that
     * lookup failed or has not finished, and blocks that user before saying so.
     */
    fun blockUser(context: Context) {
        // For example, a loaded profile with tmgUserId "abc" is fetched again as "abc", and a null
        // value or failed lookup falls back to videoCall.callerId.
        val userId = profileResult
            .value
            ?.data
            ?.tmgUserId
        // toSingleDefault passes the fetched profile on after the block completes, so doOnNext can
        // name the blocked user. Each profile emission triggers its own block call.
        val disposable = profileRepository.getProfile(userId ?: videoCall.callerId)
            .flatMapSingle { profile -> relationsRepository.blockUsers(listOf(profile.networkUserId)).toSingleDefault(profile) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { profile ->
                messageEvent.value = context.getString(R.string.sns_broadcast_block_user, orNoName(profile.firstName))
            }
            .subscribe({ }, { blockErrorEvent.value = it })
        addDisposable(disposable)
    }

    /**
     * The timer value is passed through to optOutEvent, so observers see the duration that was
     * set. The fragment passes 300, and the schedulers come from rxTransformer.
     */
    fun optOut(optOutTimerSeconds: Long) {
        val disposable = videoCallRepository.setVideoCallOptOut(optOutTimerSeconds)
            .compose(rxTransformer.completableSchedulers())
            .subscribe({ optOutEvent.value = optOutTimerSeconds }, { optOutErrorEvent.value = it })
        addDisposable(disposable)
    }

    /**
     * Only the channel name goes to the repository; the reason, such as "reject" or "block_all",
     * is only echoed back through rejectEvent.
     */
    fun rejectCall(rejectReason: String) {
        val disposable = videoCallRepository.rejectIncomingCall(videoCall.channelName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rejectEvent.value = rejectReason }, { rejectErrorEvent.value = it })
        addDisposable(disposable)
    }
}

/*
 * Builds the reactive state for sending a shoutout in one broadcast. It covers the character limit
 * from live config, the user's remaining shoutout count, whether the typed text fits and the
 * result of each send. Input comes through two subjects, one carrying trimmed text lengths and one
 * carrying messages to send; init derives everything else from them and the repositories. Each
 * successful send is also reported to the broadcast tracker with the broadcast's info, through a
 * subscription the view model holds.
 */
package io.wondrous.sns.chat.shoutouts

import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResult
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ShoutoutsRepository
import io.wondrous.sns.data.VideoRepository
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import sns.rxjava.log.logMessage
import io.reactivex.subjects.Subject
import tracking.BroadcastTracker

open class ShoutoutsViewModel(
        val broadcastId: String,
        configRepository: ConfigRepository,
        videoRepository: VideoRepository,
        private val shoutoutsRepository: ShoutoutsRepository,
        private val broadcastTracker: BroadcastTracker
) : RxViewModel() {

    val shoutoutSendSelectedSubject: Subject<String>

    val maxCharacterCount: Observable<Int>

    val remainingCount: Observable<Long>

    val remainingCountErrors: Observable<Throwable>

    val editTextChangedSubject: Subject<Int>

    val sendEnabled: Observable<Boolean>

    val sendSucceeded: Observable<String>

    val sendErrors: Observable<Throwable>

    init {
        shoutoutSendSelectedSubject = PublishSubject.create<String>()

        // Replay and refCount let the limit and the send check share one config subscription, and
        // late subscribers get the latest config.
        val shoutoutsConfig = configRepository.liveConfig
            .map { it.getShoutoutsConfig() }
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

        maxCharacterCount = shoutoutsConfig.map { it.maxCharacterCount }

        // Shared so that both the success and the error stream use one request
        val shoutoutCount = shoutoutsRepository.getShoutoutCount()
            .toResults()
            .replay(1)
            .refCount()

        remainingCount = shoutoutCount.successData()

        remainingCountErrors = shoutoutCount.errorsOf()

        editTextChangedSubject = PublishSubject.create()

        // Emits only for text changes after config has arrived; a length of 120 against a limit of
        // 100 gives false. Repeated equal states are not passed to the button.
        sendEnabled = editTextChangedSubject
            .withLatestFrom(shoutoutsConfig.map { it.maxCharacterCount }) { trimmedMessageLength: Int,
                                                                              maxCharacterCountVal: Int ->
                trimmedMessageLength <= maxCharacterCountVal
            }
            .distinctUntilChanged()

        val shoutoutSentResult = shoutoutSendSelectedSubject
            .switchMapSingle { message -> shoutoutsRepository.getShoutout(message, broadcastId).map { message }.toResult() }
            .share()

        sendSucceeded = shoutoutSentResult.successData()

        sendErrors = shoutoutSentResult.errorsOf()

        // Broadcast errors complete the stream instead of failing it
        val broadcast = videoRepository.getBroadcastInfo(broadcastId)
            .subscribeOn(Schedulers.io())
            .toObservable()
            .onErrorResumeNext { _: Throwable -> Observable.empty() }

        addDisposable(
            shoutoutSentResult.successData()
                .withLatestFrom(broadcast) { message, video ->
                    broadcastTracker.trackShoutoutMessageSent(video, message)
                }
                .logMessage("ShoutoutsViewModel") { "Broadcast tracker. Shoutout chat message sent" }
                .subscribe()
        )
    }

    companion object {
        const val initialValue = 0
    }
}

package io.wondrous.sns.challenges.realtime.overlayservice

import androidx.lifecycle.ViewModel
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers.io
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.challenges.realtime.toast.progress.data.ProgressChangedData
import io.wondrous.sns.challenges.usecase.ChallengesClaimUseCase
import io.wondrous.sns.challenges.usecase.data.ClaimPrizeInfo
import io.wondrous.sns.data.ChallengesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.challenges.realtime.ChallengeCompletedMessage
import io.wondrous.sns.data.challenges.realtime.ChallengesProgressChangedMessage
import io.wondrous.sns.data.realtime.MessageType
import org.funktionale.option.toOption
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * A flipchart mechanism is used in this VM to organize which pop up to show first
 */
class ChallengesOverlayServiceViewModel(
    configRepository: ConfigRepository,
    challengesRepository: ChallengesRepository,
    private val claimChallengeUseCase: ChallengesClaimUseCase
) : ViewModel() {

    /**
     * Checked for each message. While false, messages are still queued but are neither emitted nor
     * removed.
     */
    var challengesEnabled: Boolean = false

    /**
     * Messages are appended on arrival. A message is removed from the queue each time it passes the
     * display filter.
     */
    internal val queue = ConcurrentLinkedQueue<QueueMessage>()
    private val messageDismissed = PublishSubject.create<Any>()

    // Whether challenges are enabled
    private val isChallengesEnabled = configRepository.challengesConfig
        .map { it.isChallengeBannerEnabled }
        .onErrorReturnItem(false)
        .subscribeOn(io())
        .toFlowable(BackpressureStrategy.LATEST)

    /**
     * When the config errors, enabled is false and no realtime messages are read. refCount shares
     * one upstream between the two typed streams below.
     */
    private val challengesRealtimeMessages = isChallengesEnabled.switchMap { enabled ->
        if (enabled) challengesRepository.observeChallengeUpdates() else Flowable.empty()
    }.replay().refCount()

    // Progress changed and challenge completed messages are queued before being displayed
    private val progressChangedMessages =
        challengesRealtimeMessages.ofType(ChallengesProgressChangedMessage::class.java)
            .toObservable()
            .map { message ->
                val data = ProgressChangedData(message.challengeId, message.previousAmount, message.currentAmount)
                // The message type is kept so the display streams can route the data and cast it.
                QueueMessage(message.type, data)
            }
            .doOnNext { queue.add(it) }

    private val challengeCompletedMessages =
        challengesRealtimeMessages.ofType(ChallengeCompletedMessage::class.java)
            .toObservable()
            .map { message -> QueueMessage(message.type, message.challengeId) }
            .doOnNext { queue.add(it) }

    /**
     * A dismissal re-emits the current queue head. An empty queue emits nothing.
     */
    private val dismissedMessages = messageDismissed.map { queue.peek().toOption() }
        .filter { it.isDefined() }
        .map { it.get() }

    // Cached stream: a new subscriber receives the last displayed message.
    private val messageToDisplay =
        Observable.merge(progressChangedMessages, challengeCompletedMessages, dismissedMessages)
            .filter { challengesEnabled }
            .doOnNext { queue.remove(it) }
            .subscribeOn(io())
            .replay(1)
            .refCount()

    //The object displayed is not the same as the object transmitted, hence the mapping
    val progressChangedToasts: Observable<ProgressChangedData> =
        messageToDisplay.filter { it.messageType == MessageType.CHALLENGES_PROGRESS_CHANGED }
            .map { it.data as ProgressChangedData }

    /**
     * Only completed messages carry a String challenge id as data.
     */
    val completedChallengeIds: Observable<String> = messageToDisplay
        .filter { it.messageType == MessageType.CHALLENGE_COMPLETED }
        .map { it.data as String }

    // Claim results come straight from the use case
    // The prize is accepted at the gateway while the success is listened to
    val claimSucceeded: Observable<Unit> = claimChallengeUseCase.claimSucceeded
        .mergeWith(claimChallengeUseCase.claimCompletable)
    val claimFailed: Observable<Unit> = claimChallengeUseCase.claimFailed

    /**
     * Claims the prize of the completed challenge whose toast asked for it (a shown message has
     * already left the queue).
     */
    fun claimChallenge(challengeId: String) {
        claimChallengeUseCase.claimPrizeSubject.onNext(ClaimPrizeInfo(challengeId, false))
    }

    fun dismissMessage() {
        messageDismissed.onNext(Unit)
    }

    /**
     * data is a ProgressChangedData or a challenge id String, depending on messageType.
     */
    data class QueueMessage(
        val messageType: MessageType,
        val data: Any,
    )
}

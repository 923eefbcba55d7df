/*
 * Turns chat-input actions into Rx streams for the chat screen. Typed text pushed to
 * outgoingMessages passes a duplicate-message counter that suppresses repeats past a configured
 * threshold; what survives is sent through the chat repository. Gifts enter through sendGift, are
 * sent through the gifts repository, and come back as success or error results that fan out into
 * one boolean event stream per error. Config streams decide whether gifts, offers and shoutouts
 * are shown. The counter fields lastMessage and duplicateMessageCount are shared state that the
 * message pipeline changes and the suppression tracker reads.
 */
package io.wondrous.sns.chat.input

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.chat.prefs.SnsGiftsIconAnimatePreference
import io.wondrous.sns.chat.shoutouts.ShoutoutsTooltipShownPreference
import io.wondrous.sns.data.ChatRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.ShoutoutsRepository
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.data.model.gifts.SendLimitation
import tracking.BroadcastTracker
import tracking.BroadcastTracker as Tracker
import javax.inject.Inject

class ChatInputViewModel @Inject constructor(
    giftsRepository: GiftsRepository,
    shoutoutsRepository: ShoutoutsRepository,
    chatRepository: ChatRepository,
    economyManager: EconomyManager,
    configRepository: ConfigRepository,
    private val giftsIconAnimatePreference: SnsGiftsIconAnimatePreference,
    val shoutoutsTooltipShownPreference: ShoutoutsTooltipShownPreference,
    profileRepository: ProfileRepository,
    private val tracker: Tracker,
    private val broadcastTracker: BroadcastTracker
) : ViewModel() {

    /**
     * Pairs the sent text and its broadcast with the chat message returned by sendChatMessage.
     */
    data class SentMessage(
        val broadcast: Broadcast,
        val message: String,
        val chatMessage: SnsChatMessage
    )

    enum class SendGiftError {
        GUIDELINE_VIOLATION,
        INSUFFICIENT_BALANCE,
        INVALID_GIFT,
        MAINTENANCE,
        RATE_LIMIT_EXCEEDED,
        RECIPIENT_LOCKED,
        SENDER_LOCKED,
        UNKNOWN
    }

    /**
     * Both results keep the exact OutgoingGift instance, which lets sendGift find the result of
     * its own send by identity.
     */
    sealed class SentGiftResult {
        data class Success(
            val gift: OutgoingGift,
            val success: Boolean
        ) : SentGiftResult()

        data class Error(
            val gift: OutgoingGift,
            val error: SendGiftError
        ) : SentGiftResult()
    }

    data class OutgoingMessage(
        val broadcast: Broadcast,
        val message: String
    )

    data class OutgoingGift(
        val broadcast: Broadcast,
        val product: VideoGiftProduct,
        val customizableText: String? = null
    )

    /**
     * Starts false, so giftOffersAvailable stays false until a caller pushes true, whatever the
     * config says.
     */
    val isOffersEnabled = BehaviorSubject.createDefault(false)

    val giftButtonClick = PublishSubject.create<Unit>()

    val outgoingMessages = PublishSubject.create<OutgoingMessage>()

    private val outgoingGift = PublishSubject.create<OutgoingGift>()

    /**
     * The profile fetch only gates the send; its value is unused. flatMapSingle lets several sends
     * be in flight at once. share makes the split into success and error streams run one send per
     * gift, not one per subscriber.
     */
    private val sentGift: Observable<SentGiftResult> = outgoingGift
        .flatMapSingle { outgoingGift ->
            profileRepository.getMyProfile()
                .flatMap {
                    // the gift goes to the streamer of the broadcast
                    giftsRepository.sendGift(
                        outgoingGift.broadcast.objectId,
                        outgoingGift.product.id,
                        outgoingGift.customizableText ?: "",
                        outgoingGift.broadcast.userDetails?.networkUserId
                    )
                }
                .map {
                    // The cast widens the lambda's type to SentGiftResult so both branches fit.
                    if (it.isSent()) SentGiftResult.Success(outgoingGift, success = true) as SentGiftResult
                    else SentGiftResult.Error(outgoingGift, SendGiftError.UNKNOWN)
                }
                .onErrorReturn {
                    // Turning a failure into a result keeps the shared stream alive, so later
                    // gifts still go out.
                    SentGiftResult.Error(outgoingGift, SendGiftError.UNKNOWN) as SentGiftResult
                }
        }
        .share()

    /**
     * replay(1) with refCount caches the latest economy config while anyone is subscribed, so gift
     * and offer streams reuse one fetch.
     */
    private val economyConfig = configRepository.economyConfig
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    /**
     * A failed count reads as 0, which hides shoutouts below.
     */
    val shoutoutsCount: Observable<Long> = shoutoutsRepository.getShoutoutCount().onErrorReturn { 0L }

    /**
     * switchMap drops the previous count subscription whenever the live config changes.
     */
    val shoutoutsEnabled: Observable<Boolean> = configRepository.liveConfig
        .map { it.getShoutoutsConfig().isEnabled }
        .onErrorReturn { false }
        .switchMap { isEnabled ->
            if (isEnabled) {
                // A count of 3 gives true; a count of 0 gives false.
                shoutoutsCount.map { count -> count > 0 }
            } else {
                Observable.just(false)
            }
        }

    val shoutoutsTooltipEligible: Observable<Boolean> = configRepository.liveConfig
        .map { it.getShoutoutsConfig().tooltipConfig.isEnabled }
        .switchMap { isEnabled ->
            if (isEnabled) {
                shoutoutsCount.map { count -> count > 0 }
            } else {
                Observable.just(false)
            }
        }
        // Only eligible while the tooltip has not been shown yet
        .map { eligible -> if (eligible) !shoutoutsTooltipShownPreference.get() else false }

    val isGiftsEnabled: Observable<Boolean> = economyConfig
        .map { it.isGiftingEnabled }
        .share()

    /**
     * True when the video gift list is non-empty.
     */
    val gifts: Observable<Boolean> = giftsRepository.getGifts(GiftSource.VIDEO)
        .map {
            it.isNotEmpty()
        }
        .subscribeOn(Schedulers.io())

    /**
     * Emits only once both sources have a value. It is true only when the config enables offers
     * and isOffersEnabled is true; repeats are dropped.
     */
    val giftOffersAvailable: Observable<Boolean> = Observable
        .combineLatest(
            economyConfig.map { it.purchaseConfig.offersConfig.isEnabled },
            isOffersEnabled,
            BiFunction { g: Boolean, o: Boolean -> g && o }
        )
        .distinctUntilChanged()

    /**
     * take(1) reads the current gifting flag once per click. The animation preference is cleared
     * on every click, even when gifting is disabled.
     */
    val showGiftMenu: Observable<LiveDataEvent<Boolean>> = giftButtonClick
        .flatMap {
            isGiftsEnabled.take(1)
        }
        .map { LiveDataEvent(it) }
        .doOnNext { giftsIconAnimatePreference.set(false) }

    // Gift icon animation starts from the stored preference, then follows gift updates and the gift menu state
    val giftIconVisible: Observable<Boolean> = Observable.concat(
        Observable.just(giftsIconAnimatePreference.get()),
        Observable.merge(
            isGiftsEnabled.filter { it }
                .flatMap {
                    // A new gifts subscription starts each time gifting turns on; flatMap keeps
                    // earlier ones running. Because of the final filter, this stream only ever
                    // emits true.
                    gifts
                },
            showGiftMenu.map { !it.content }
        )
    ).filter { it }

    /**
     * defer reads the maintenance flag when a subscriber arrives, not when the view model is
     * built.
     */
    val inMaintenance: Observable<Boolean> = Observable.defer {
        Observable.just(economyManager.isInMaintenance)
    }

    val characterLimit: Observable<Int> = configRepository.liveConfig
        .map { it.getPublicChatConfig().characterLimit }

    val duplicateMessageThreshold: Observable<Int> = configRepository.liveConfig
        .map { it.getPublicChatConfig().duplicateThreshold }

    /**
     * share is needed because three streams read this one; without it each subscriber would run
     * the counter and advance duplicateMessageCount again for the same message.
     */
    private val outgoingMessageWithSuppression: Observable<Pair<OutgoingMessage, Boolean>> = outgoingMessages
        .flatMap { message ->
            duplicateMessageThreshold
                .take(1)
                .map { threshold ->
                    if (message.message != lastMessage) {
                        // New text starts a fresh run of length 1.
                        lastMessage = message.message
                        duplicateMessageCount = 1
                    } else {
                        duplicateMessageCount++
                    }
                    // With threshold 2, sending "hi" three times gives counts 1, 2 and 3, so only
                    // the third is suppressed. A threshold of 0 or less never suppresses.
                    threshold > 0 && duplicateMessageCount > threshold
                }
                .map { message to it } }
        .share()

    /**
     * Emits for every outgoing message, true when it was suppressed.
     */
    val messageSuppressionEvents: Observable<LiveDataEvent<Boolean>> = outgoingMessageWithSuppression
        .map { (_, isSuppressed) -> LiveDataEvent(isSuppressed) }
        .doOnNext { event ->
            if (event.content) {
                // Reports the current run length, for example 3 in the case above.
                tracker.trackMessageSuppressed(duplicateMessageCount)
            }
        }

    /**
     * The inverse of messageSuppressionEvents: true when the message went through.
     */
    val nonSuppressedMessages: Observable<LiveDataEvent<Boolean>> = outgoingMessageWithSuppression
        .map { (_, isSuppressed) -> LiveDataEvent(!isSuppressed) }

    /**
     * Suppressed messages never reach the repository. onErrorComplete drops a failed send without
     * a SentMessage and keeps the stream alive.
     */
    val sentMessage: Observable<SentMessage> = outgoingMessageWithSuppression
        .filter { (_, isSuppressed) -> !isSuppressed }
        .flatMapMaybe { messageWithSuppression ->
            val (message) = messageWithSuppression
            // Only the message half of the pair is needed; it was not suppressed.
            chatRepository.sendChatMessage(message.broadcast.objectId, message.message)
                .map { chatMessage ->
                    SentMessage(message.broadcast, message.message, chatMessage)
                }
                .toMaybe()
                .onErrorComplete()
        }
        .share()

    val chatMessages: Observable<LiveDataEvent<SnsChatMessage>> = sentMessage
        .map { LiveDataEvent(it.chatMessage) }

    val sentGiftSuccess: Observable<SentGiftResult.Success> = sentGift
        .ofType(SentGiftResult.Success::class.java)
        .share()

    val sentGiftProducts: Observable<LiveDataEvent<VideoGiftProduct>> = sentGiftSuccess.map {
        LiveDataEvent(it.gift.product)
    }

    private val sentGiftError: Observable<SentGiftResult.Error> = sentGift
        .ofType(SentGiftResult.Error::class.java)
        .share()

    /**
     * True for MAINTENANCE; false for any other error.
     */
    val showGiftsUnavailableError = sentGiftError
        .mapToErrorEvent { error -> error == SendGiftError.MAINTENANCE }

    /**
     * Only show errors for free gifts (limited)
     */
    val showSendLimitReached: Observable<LiveDataEvent<Boolean>> = sentGiftError
        .filter { error -> error.error == SendGiftError.GUIDELINE_VIOLATION || error.error == SendGiftError.RATE_LIMIT_EXCEEDED }
        .map { (gift, _) ->
            LiveDataEvent(gift.product.getSendLimitation() is SendLimitation.Limited)
        }

    /**
     * Emits for every error. The name is empty when the broadcast has no user details, and the
     * flag is true only for RECIPIENT_LOCKED.
     */
    val showRecipientLockedError: Observable<LiveDataEvent<Pair<String, Boolean>>> = sentGiftError.map {
        val details = it.gift.broadcast.userDetails
        LiveDataEvent(Pair(details?.fullName ?: "", it.error == SendGiftError.RECIPIENT_LOCKED))
    }

    /**
     * Like the streams that follow, this emits on every error and is true only for its own error
     * value.
     */
    val showGifterAccountLockedError = sentGiftError.mapToErrorEvent {
        it == SendGiftError.SENDER_LOCKED
    }

    val showGiftRateLimitExceededError = sentGiftError.mapToErrorEvent {
        it == SendGiftError.RATE_LIMIT_EXCEEDED
    }

    val showGuidelineViolationError = sentGiftError.mapToErrorEvent {
        it == SendGiftError.GUIDELINE_VIOLATION
    }

    val showUnknownSentGiftError = sentGiftError.mapToErrorEvent {
        it == SendGiftError.UNKNOWN
    }

    val inputClosed = PublishSubject.create<Any>()

    /**
     * withLatestFrom drops a close that comes before isGiftsEnabled has emitted a value.
     */
    val inputClosedEvents: Observable<LiveDataEvent<Boolean>> = inputClosed
        .withLatestFrom(isGiftsEnabled, BiFunction { _: Any, isEnabled: Boolean -> LiveDataEvent(isEnabled) })

    /**
     * Matching uses === rather than data-class equality, so two identical gifts sent together are
     * each tracked once. take(1) ends the subscription after this gift's result, and only a
     * success is reported to the tracker.
     */
    @SuppressLint("CheckResult")
    fun sendGift(broadcast: Broadcast, product: VideoGiftProduct, customizableText: String?) {
        val gift = OutgoingGift(broadcast, product, customizableText)
        // Tracks only the result of this particular send, then ends the subscription.
        sentGift.filter { result ->
            when (result) {
                is SentGiftResult.Success -> result.gift === gift
                is SentGiftResult.Error -> result.gift === gift
            }
        }
            .take(1)
            .ofType(SentGiftResult.Success::class.java)
            .subscribe { result ->
                broadcastTracker.onGiftSent(result.gift.broadcast, product)
            }
        // Emitted only after the subscription above, so the result cannot come out before the
        // listener is in place.
        outgoingGift.onNext(gift)
    }

    // Text of the last outgoing message and how many times in a row it was sent
    private var lastMessage: String? = null

    /**
     * The length of the current run of identical messages. It is written by
     * outgoingMessageWithSuppression and read when a suppression is tracked.
     */
    private var duplicateMessageCount: Int = 0

    companion object {
        /**
         * Turns each error result into a boolean event using the given matcher.
         */
        private fun Observable<SentGiftResult.Error>.mapToErrorEvent(matcher: (error: SendGiftError) -> Boolean) =
            this.map { LiveDataEvent(matcher(it.error)) }
    }
}

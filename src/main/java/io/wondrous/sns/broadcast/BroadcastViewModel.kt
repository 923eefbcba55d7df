package io.wondrous.sns.broadcast

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.jakewharton.rxrelay2.BehaviorRelay
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.GiftChatMessage
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.exception.LiveForceVerificationException
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage
import io.wondrous.sns.data.model.metadata.BroadcastMetadataResponse
import io.wondrous.sns.gifts.SendGuestGiftParams
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.util.SnsFaceUnityAIDownloadManager
import javax.inject.Inject
import org.funktionale.option.Option

/**
 * The state of the live stream screen that its pages and parts (chat, chat input, battles, guests)
 * share, kept by the activity: the broadcast on screen and its display mode, what is open over it,
 * the live config's switches for the viewer, and the events that the parts post on [eventSubject]
 * (messages, mute changes, verification demands).
 */
class BroadcastViewModel @Inject constructor(
    configRepository: ConfigRepository,
    snsProfileRepository: SnsProfileRepository,
    appSpecifics: SnsAppSpecifics,
    tracker: SnsTracker,
    faceUnityLoadManager: SnsFaceUnityAIDownloadManager,
    giftsRepository: GiftsRepository
) : BroadcastViewModelKt(configRepository, snsProfileRepository, appSpecifics, tracker, faceUnityLoadManager) {

    /** A streamer of a battle muted or unmuted their audio. */
    data class StreamerMuteChanged(val isLeftStreamer: Boolean, val isMuted: Boolean)

    private val modeUseCase = BroadcastModeUseCase()
    private val challengeViewClicks = PublishSubject.create<Boolean>()

    private val liveConfig = configRepository.liveConfig
        .subscribeOn(Schedulers.io())
        .replay(1).refCount()

    /** Whether the streamer's photo is shown on the loading screen. */
    val profilePhotoLoaded: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /** Whether the chat input shows; hidden while a menu is open over the stream. */
    val chatInputVisible: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(true)

    /** Whether the battle gift menu is open. */
    val battleGiftMenuVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /** Whether the battles leaderboard is open. */
    val battleLeaderboardVisible: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /** Gifts to a guest of the broadcast; each is sent once. */
    val sendGuestGiftSubject: PublishSubject<SendGuestGiftParams> = PublishSubject.create()

    /** The broadcast on screen, once loaded. */
    val broadcastLoaded: Observable<Option<Broadcast>> = broadcastState

    /** The metadata (features) of the streamer's broadcast, once it is created. */
    var streamerMetadata: BroadcastMetadataResponse? = null

    /** The display mode, as the parts that change it post it on [eventSubject]. */
    val broadcastMode: Observable<BroadcastMode> = modeUseCase.broadcastMode

    /** The display mode now; the default before any is known. */
    var currentBroadcastMode: BroadcastMode = BroadcastMode.Default
        private set

    /** Tips about gifting on the viewer's loading screen. */
    val viewerTipGiftsEnabled: Observable<Boolean> = liveConfig.map { it.getLiveOnboardingConfig().viewerGiftingEnabled }

    val isViewerExtendedEndScreenEnabled: Observable<Boolean> =
        liveConfig.map { it.getBroadcastEndConfig().viewerExtendedEndScreen.isEnabled }

    /** Whether viewers may send gifts to the streamers of a battle. */
    val battleGiftingEnabled: Observable<Boolean> = configRepository.battlesConfig
        .subscribeOn(Schedulers.io())
        .map { it.isBattleGiftsEnabled() }

    private val muteChanges = eventSubject.ofType(StreamerMuteChanged::class.java)

    val leftStreamerMuteVisible: Observable<Boolean> = muteChanges.filter { it.isLeftStreamer }.map { it.isMuted }

    val rightStreamerMuteVisible: Observable<Boolean> = muteChanges.filter { !it.isLeftStreamer }.map { it.isMuted }

    /** The mute icon of a single streamer, when the live config has the mute button. */
    val isMuteIcoVisible: Observable<Boolean> = Observable.combineLatest(
        liveConfig.map { it.isMuteButtonEnabled() },
        muteChanges.map { it.isMuted }.startWith(false),
        BiFunction { enabled: Boolean, muted: Boolean -> enabled && muted }
    )

    /** The gift messages to animate over the stream. */
    val giftMessages: LiveData<ChatMessage> =
        LiveDataUtils.toLiveData(eventSubject.ofType(GiftChatMessage::class.java).map<ChatMessage> { it })

    /** The other messages for the chat. */
    val chatMessages: LiveData<ChatMessage> =
        LiveDataUtils.toLiveData(eventSubject.ofType(ChatMessage::class.java).filter { it !is GiftChatMessage })

    init {
        compositeDisposable.add(broadcastMode.subscribe { currentBroadcastMode = it })
        compositeDisposable.add(eventSubject.ofType(BroadcastMode::class.java).subscribe(modeUseCase::emitMode))
        compositeDisposable.add(
            sendGuestGiftSubject
                .flatMapSingle { params ->
                    giftsRepository.sendGift(params.broadcastId, params.product.id, params.customizableText.orEmpty(), params.guestId)
                        .subscribeOn(Schedulers.io())
                        .map { true }
                        .onErrorReturnItem(false)
                }
                .subscribe()
        )
    }

    /** Animates the battle gift buttons while the menu is closed, if the live config asks for it. */
    fun animateBattlesGifts(): Observable<Boolean> = Observable.combineLatest(
        liveConfig.map { it.getLiveOnboardingConfig().viewerBattlesGiftingAnimationEnabled },
        battleGiftMenuVisible,
        BiFunction { enabled: Boolean, menuOpen: Boolean -> enabled && !menuOpen }
    ).distinctUntilChanged()

    /** A challenge view of a battle was clicked: its streamer's side animates. */
    fun onChallengeViewClicked(result: Bundle) {
        challengeViewClicks.onNext(result.getBoolean(EXTRA_CHALLENGE_VIEW_IS_LEFT))
    }

    fun showBattleAnimationForLeftStreamer(): Observable<Boolean> = challengeViewClicks

    fun showBattleAnimationForRightStreamer(): Observable<Boolean> = challengeViewClicks.map { !it }

    /** A live feature refused the user until they verify themselves. */
    fun shouldForceVerification(): Observable<LiveForceVerificationException> =
        eventSubject.ofType(LiveForceVerificationException::class.java)

    override fun onCleared() {
        compositeDisposable.clear()
        timerCompositeDisposable.clear()
    }

    companion object {
        private const val EXTRA_CHALLENGE_VIEW_IS_LEFT = "CHALLENGE_VIEW_IS_LEFT_CLICKED"
    }
}

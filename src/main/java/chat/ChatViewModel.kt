package chat

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meetme.util.time.SnsClock
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.BroadcastCallback
import io.wondrous.sns.chat.ParticipantClickEvent
import io.wondrous.sns.data.ChatRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.SnsChat
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage
import java.util.LinkedList
import javax.inject.Inject
import sns.tags.data.model.Tag

/**
 * The chat of the broadcast on screen, behind ChatMessagesFragment: the chat fetched by the
 * broadcast's id ([chat]), its messages while subscribed ([chatMessages], each with the options it
 * is shown with), the participants seen in them, the live config's chat settings, and the events
 * that the stream screen and the list hand each other (participant clicks and look-ups, chat
 * visibility, scrolling, the screen's [BroadcastCallback]).
 */
class ChatViewModel @Inject constructor(
    val chatRepository: ChatRepository,
    val configRepository: ConfigRepository,
    val giftsRepository: GiftsRepository,
    profileRepository: ProfileRepository,
    val timeProvider: SnsClock,
) : ViewModel() {

    val disposables = CompositeDisposable()

    /** The subscription to the current chat's messages. */
    val chatDisposables = CompositeDisposable()

    val chat = MutableLiveData<SnsChat?>()
    val chatMessages = MutableLiveData<Pair<SnsChatMessage, ChatMessageOptions>>()
    val joinMessages = MutableLiveData<ChatMessage>()
    val serverMessages = MutableLiveData<ChatMessage>()
    val errorMessages = MutableLiveData<Int>()
    val infoMessages = MutableLiveData<Int>()

    /** The live config, once it has been read. */
    var liveConfig: LiveConfig? = null

    var isBroadcaster = false
    var isVideoCall = false

    /** Shown as the chat's first line when a chat is first subscribed. */
    var streamDescriptionMessage: ChatMessage? = null
    private var subscribedChatId: String? = null

    /** Each gift sender's recent gift times, for the gift burst limit. */
    val giftMessageTimestamps: MutableMap<String, LinkedList<Long>> = HashMap()

    /** The participants seen in the chat, by user id. */
    val participantBadges: MutableMap<String, BadgeInfo> = HashMap()
    private val participants = PublishSubject.create<BadgeInfo>()

    var currentUserId: String? = null
        private set
    var broadcasterUserId: String? = null
        private set

    val broadcastSubject: BehaviorSubject<Broadcast> = BehaviorSubject.create()
    val participantClicks: PublishSubject<ParticipantClickEvent> = PublishSubject.create()
    val participantLookups: PublishSubject<String> = PublishSubject.create()
    val chatVisibility: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val scrollToBottomEvents: PublishSubject<Unit> = PublishSubject.create()
    val broadcastCallback: BehaviorSubject<BroadcastCallback> = BehaviorSubject.create()
    val tagClicks: PublishSubject<Tag> = PublishSubject.create()

    val giftBurstCount get() = liveConfig?.getPublicChatConfig()?.maxGiftMessages ?: 0
    val giftBurstSeconds get() = liveConfig?.getPublicChatConfig()?.giftMessageSuppressionSeconds ?: 0
    val videoCallGiftBurstCount get() = giftBurstCount
    val videoCallGiftBurstSeconds get() = giftBurstSeconds
    val isNewCommentsIndicatorEnabled get() = liveConfig?.getPublicChatConfig()?.isNewCommentsIndicatorEnabled ?: false

    init {
        disposables.add(configRepository.liveConfig
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ liveConfig = it }, {}))
        disposables.add(profileRepository.currentUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ currentUserId = it.objectId }, {}))
    }

    /**
     * Subscribes to the messages of the chat [chatId] in place of any earlier subscription (the same
     * chat again on each resume). Each message
     * is shown with its sender's viewer level options; its sender becomes a known participant.
     * A failed subscription shows the chat's error line.
     */
    fun subscribeToChat(chatId: String) {
        chatDisposables.clear()
        if (chatId != subscribedChatId) {
            subscribedChatId = chatId
            streamDescriptionMessage?.let { serverMessages.value = it }
        }
        chatDisposables.add(chatRepository.observeChatMessages(chatId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                val message = event.data ?: return@subscribe
                message.user?.let(::onParticipant)
                chatMessages.value = Pair(message, ChatMessageOptions(sourceGroupName = chatId))
            }, { errorMessages.value = R.string.sns_chat_error_loading }))
    }

    private fun onParticipant(participant: BadgeInfo) {
        participantBadges[participant.userId] = participant
        participants.onNext(participant)
    }

    /** The participant known by [username] (a first name or user id), if the chat has seen one. */
    fun findParticipantInfo(username: String): BadgeInfo? =
        participantBadges.values.firstOrNull { matches(it, username) }

    /** The participant known by [key] (a user id or first name), now and as it next shows up. */
    fun observeParticipant(key: String): Observable<BadgeInfo> {
        val known = findParticipantInfo(key)
        val later = participants.filter { matches(it, key) }
        return if (known != null) later.startWith(known) else later
    }

    private fun matches(participant: BadgeInfo, key: String) = participant.userId == key || participant.firstName == key

    fun onBroadcasterUserId(userId: String) {
        broadcasterUserId = userId
    }

    /** The tag [tag] as the stream's tag pages show it. */
    fun observeTag(tag: Tag): Observable<Tag> = Observable.just(tag)

    override fun onCleared() {
        chatDisposables.dispose()
        disposables.dispose()
    }
}

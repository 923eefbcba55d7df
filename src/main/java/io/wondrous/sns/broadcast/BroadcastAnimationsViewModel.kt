/*
 * Turns incoming gift chat messages into gift animations and chat and gift-message events for a
 * live broadcast screen. Non-battle animations go into animationLiveData and then through
 * animationMediator, which plays one at a time. While one is in progress, later ones wait in two
 * priority queues, non-guest first, and clearing animationInProgress (on end or error) posts the
 * next one. Battle gifts instead emit battleAnimationEvents. Their priced messages wait in per-key
 * pending queues until the animation reaches the gift's price or queueing is turned off. The lo-fi
 * cooldown and public chat config arrive from the config stream, so they can be read only after
 * its first emission.
 */
package io.wondrous.sns.broadcast

import androidx.annotation.MainThread
import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.GiftChatMessage
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.PublicChatConfig
import io.wondrous.sns.data.model.CustomizableGift
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.ui.LoFiAnimationMessagePreferenceHelper
import io.wondrous.sns.ui.views.lottie.AnimationMedia
import io.wondrous.sns.ui.views.lottie.AnimationMediaCallbacks
import com.airbnb.lottie.model.Marker
import java.util.ArrayDeque
import java.util.PriorityQueue
import java.util.Queue
import javax.inject.Inject
import kotlin.properties.Delegates

class BroadcastAnimationsViewModel @Inject constructor(
    configRepository: ConfigRepository,
    private val loFiAnimationMessagePreferenceHelper: LoFiAnimationMessagePreferenceHelper
) : RxViewModel(), AnimationMediaCallbacks {

    /**
     * Delegates.notNull throws IllegalStateException if this is read before the first config
     * emission sets it, and handleGiftMessage reads it for special products.
     */
    private var loFiCoolDownInMillis: Long by Delegates.notNull()
    lateinit var publicChatConfig: PublicChatConfig
    val loFiCoolDownEvents = MutableLiveData<LiveDataEvent<Boolean>>()

    /**
     * Property initializers and init blocks run in declaration order, so this subscription starts
     * before the animation fields below exist; its callback only sets fields declared above.
     */
    init {
        addDisposable(
            configRepository.liveConfig
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loFiCoolDownInMillis = it.loFiCoolDownInMillis
                    publicChatConfig = it.getPublicChatConfig()
                }
        )
    }

    private val animationLiveData: MutableLiveData<GiftAnimation> = MutableLiveData()
    /**
     * The first queue holds non-guest animations and the second holds guest ones; each is ordered
     * by GiftAnimation.compareTo, and 5 is only the initial capacity.
     */
    val guestAnimationQueues: Pair<PriorityQueue<GiftAnimation>, PriorityQueue<GiftAnimation>> =
        PriorityQueue<GiftAnimation>(5) to PriorityQueue(5)

    /**
     * Starts false so the first animation plays at once; AnimationLiveDataObserver reads this with
     * !!, so it must never hold null.
     */
    private val animationInProgress: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }
    val animationMediator: MediatorLiveData<GiftAnimation> = MediatorLiveData()
    /**
     * Audio flag for viewers; handleGiftMessage uses defaultAudio instead when broadcasting.
     */
    var hasAudio: Boolean = false
    private var defaultAudio: Boolean = true

    /**
     * When true, priced battle gift messages are held in pendingGiftQueues instead of being
     * dispatched at once.
     */
    private var queueEnabled = true

    /**
     * Off from a battle's cooldown: battle gifts then post no battle animation.
     */
    private var battleAnimationsEnabled = true

    /**
     * A gift reached the broadcaster's own side of a battle; the page posts it for the streamer's
     * gift animation.
     */
    val streamerGiftAnimations: PublishSubject<Unit> = PublishSubject.create()

    fun setBattleAnimationsEnabled(enabled: Boolean) {
        battleAnimationsEnabled = enabled
    }

    /**
     * Must follow the declarations of animationLiveData and animationInProgress, since
     * initializers run in order and both must be non-null here.
     */
    init {
        animationMediator.addSource(animationLiveData, AnimationLiveDataObserver())
        animationMediator.addSource(animationInProgress, AnimationInProgressObserver())
    }

    private inner class AnimationInProgressObserver : Observer<Boolean> {
        override fun onChanged(newValue: Boolean) {
            // Once the current animation finishes, play the next queued one (non-guest first)
            if (!newValue) {
                // poll returns null on an empty queue, so guest animations play only after every
                // queued non-guest one has played.
                val result = guestAnimationQueues.first.poll() ?: guestAnimationQueues.second.poll()
                if (result != null) {
                    // Setting this re-enters AnimationLiveDataObserver, which sees the flag false,
                    // sets it true and publishes the animation.
                    animationLiveData.value = result
                }
            }
        }
    }

    val battleAnimationEvents = MutableLiveData<LiveDataEvent<GiftAnimation>>()
    val battleAnimations: LiveData<LiveDataEvent<GiftAnimation>> = battleAnimationEvents

    val giftMessageEvents = MutableLiveData<LiveDataEvent<GiftMessage>>()
    val giftMessages: LiveData<LiveDataEvent<GiftMessage>> = giftMessageEvents

    /**
     * Emits when a non-battle gift yields no animation to play.
     */
    val queueEmptySubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val queueEmptyObservable: Observable<Unit> = queueEmptySubject.hide()

    /**
     * FIFO queues of held battle gift messages, keyed by buildQueueKey; a key is removed as soon
     * as its queue empties.
     */
    private val pendingGiftQueues =
        ArrayMap<String, Queue<GiftMessage>>()

    val giftAnimationMessageEvents = MutableLiveData<LiveDataEvent<GiftMessage>>()
    val giftAnimationMessages: LiveData<LiveDataEvent<GiftMessage>> = giftAnimationMessageEvents

    val chatMessageEvents = MutableLiveData<LiveDataEvent<ChatMessage>>()
    val chatMessages: LiveData<LiveDataEvent<ChatMessage>> = chatMessageEvents

    /** Gift notices for the animating gift messages; the stream screen posts them. */
    val giftNotifications = MutableLiveData<String>()

    /** The layout the gift messages show in (single stream or multi-guest); the stream screen sets it. */
    val giftMessagesContainers = MutableLiveData<GiftMessagesContainers>()

    /** The count of free guest places; the stream screen sets it. */
    val spareCount = MutableLiveData<Int>()

    data class GiftMessagesContainers(val isMultiGuest: Boolean)

    @MainThread
    fun dispatchGiftMessage(message: GiftMessage) {
        // Posts the chat entry before the gift message event.
        chatMessageEvents.value = LiveDataEvent(message.chatGiftMessage)
        giftMessageEvents.value = LiveDataEvent(message)
    }

    /**
     * Disabling flushes every held message, in queue order within each key, and then clears the
     * map; enabling affects only gifts that arrive later.
     */
    fun setQueueEnabled(enabled: Boolean) {
        queueEnabled = enabled
        if (!queueEnabled) {
            pendingGiftQueues.forEach { entry ->
                entry.value.forEach { giftMessage ->
                    dispatchGiftMessage(giftMessage)
                }
            }
            pendingGiftQueues.clear()
        }
    }

    override fun onAnimationStart(animationMedia: AnimationMedia) {}

    override fun onAnimationMarker(animationMedia: AnimationMedia, marker: Marker) {}

    /**
     * A two-argument function in the media tag is told about a cancel with false; this method
     * leaves animationInProgress unchanged.
     */
    override fun onAnimationCancel(media: AnimationMedia) {
        val mediaTag = media.tag
        if (mediaTag is Function2<*, *, *>) {
            (mediaTag as Function2<AnimationMedia, Boolean, Unit>).invoke(media, false)
        }
    }

    /**
     * The tag callback gets true. Clearing the flag then makes AnimationInProgressObserver post
     * the next queued animation.
     */
    fun onAnimationEnded(media: AnimationMedia) {
        (media.tag as? Function2<AnimationMedia, Boolean, Unit>)?.invoke(media, true)
        animationInProgress.value = false
    }

    /**
     * Media that failed to load completes like a dismissed one: the next queued animation plays.
     */
    override fun onAnimationError(media: AnimationMedia) {
        animationInProgress.value = false
    }

    /**
     * Builds a GiftMessage and routes it: battle gifts go through pendingGiftQueues and
     * battleAnimationEvents, and the rest go through the one-at-a-time animation pipeline.
     */
    fun handleGiftMessage(
        chatGiftMessage: GiftChatMessage,
        snsGiftMessage: CustomizableGift,
        currentGuest: SnsUserDetails?,
        isBroadcasting: Boolean,
        product: VideoGiftProduct
    ) {
        // Messages with no text or no sender are dropped with no event.
        if (snsGiftMessage.text.isNullOrEmpty() || snsGiftMessage.sender == null) return

        if (product.isSpecial()) {
            loFiAnimationMessagePreferenceHelper.apply {
                // Example: stored value 1000 and cooldown 5000 at now 7000 gives 6000 < 7000, so
                // 7000 is saved and true is emitted; at now 9000, 12000 is not below it and
                // nothing happens.
                if (loadValue() + loFiCoolDownInMillis < clock.now()) {
                    saveValue(clock.now())
                    loFiCoolDownEvents.value = LiveDataEvent(true)
                }
            }

        }

        // isForGuest is true only when a guest is present and the receiver is that guest's
        // tmgUserId. The broadcaster uses defaultAudio and viewers use hasAudio.
        val giftMessage =  GiftMessage(
                chatGiftMessage = chatGiftMessage,
                snsGiftMessage = snsGiftMessage,
                gift = product,
                guest = currentGuest,
                isBroadcasting = isBroadcasting,
                isForGuest = currentGuest != null && snsGiftMessage.receiverId == currentGuest.tmgUserId,
                withAudio = if (isBroadcasting) {
                    defaultAudio
                } else {
                    hasAudio
                }
            )

        if (snsGiftMessage.award?.source == GiftSource.BATTLES) {
            // When the animation reports a value equal to the gift's price, the oldest held
            // message for this key is dispatched. If the queue was already flushed, nothing
            // happens.
            val animation = giftMessage.buildGiftAnimation { message, value ->
                if (message.gift.getPrice() == value) {
                    val queueKey = buildQueueKey(message)
                    pendingGiftQueues[queueKey]?.let { queue ->
                        dispatchGiftMessage(queue.remove())
                        if (queue.isEmpty()) {
                            pendingGiftQueues.remove(queueKey)
                        }
                    }
                }
            }
            // With no animation, the message is shown at once.
            if (animation == null) {
                dispatchGiftMessage(giftMessage)
            } else {
                val receiverId = snsGiftMessage.receiverId
                // Free battle gifts, or any gift while queueing is off, skip the hold and are
                // dispatched now.
                if (queueEnabled && product.getPrice() > 0) {
                    val key = buildQueueKey(giftMessage)
                    pendingGiftQueues.getOrPut(key) { ArrayDeque() }.add(giftMessage)
                } else {
                    dispatchGiftMessage(giftMessage)
                }
                // The message above is handled either way; only the battle animation event depends
                // on a known receiver and on animations being enabled.
                if (receiverId != null && battleAnimationsEnabled) {
                    battleAnimationEvents.value = LiveDataEvent(GiftAnimation(product.id, receiverId, animation, giftMessage.isForGuest))
                }
            }
        } else {
            // Only priced gifts report progress back; free ones are posted right away
            val onAnimationStarted: ((GiftMessage, Int) -> Unit)? = if (product.getPrice() > 0) {
                { message, value ->
                    if (message.gift.getPrice() == value) {
                        // Guest-bound gifts appear only as chat; others go to the gift-animation
                        // message stream.
                        if (message.isForGuest) {
                            chatMessageEvents.value = LiveDataEvent(message.chatGiftMessage)
                        } else {
                            giftAnimationMessageEvents.value = LiveDataEvent(message)
                        }
                    }
                }
            } else {
                null
            }
            // Free gifts pass null, so no progress callback fires for them.
            val animation = giftMessage.buildGiftAnimation(onAnimationStarted)

            // The animation enters the pipeline and is queued if another is playing. A free gift's
            // message is posted now, and a priced one waits for its callback.
            if (animation != null) {
                val receiverId = snsGiftMessage.receiverId
                // Without a receiver id the animation is dropped, but the free-gift message below
                // is still posted.
                if  (receiverId != null) {
                    animationLiveData.value = GiftAnimation(product.id, receiverId, animation, giftMessage.isForGuest)
                }
                if (product.getPrice() <= 0) {
                    if (giftMessage.isForGuest) {
                        chatMessageEvents.value = LiveDataEvent(giftMessage.chatGiftMessage)
                    } else {
                        giftAnimationMessageEvents.value = LiveDataEvent(giftMessage)
                    }
                }
                // Returning here skips the queue-empty signal, which is meant only for gifts
                // without animation.
                return
            }

            // No animation: signal listeners, then post the message at once.
            queueEmptySubject.onNext(Unit)
            if (giftMessage.isForGuest) {
                chatMessageEvents.value = LiveDataEvent(giftMessage.chatGiftMessage)
            } else {
                giftAnimationMessageEvents.value = LiveDataEvent(giftMessage)
            }
        }
    }

    /**
     * The sender, receiver, gift id and winning id are joined with no separator, and a null part
     * appears as the text "null".
     */
    private fun buildQueueKey(message: GiftMessage) =
        "${message.snsGiftMessage.senderId}${message.snsGiftMessage.receiverId}${message.gift.id}${message.snsGiftMessage.award?.winningId}"

    /**
     * Only the guest queue is filtered; an animation already playing for that guest is unaffected.
     */
    fun removeGuestAnimations(@TmgUserId guestId: String) {
        guestAnimationQueues.second.removeAll { it.receiverUserId == guestId }
    }

    private inner class AnimationLiveDataObserver : Observer<GiftAnimation> {
        override fun onChanged(newValue: GiftAnimation) {
            // The flag is set true before the mediator value, so an animation posted during that
            // dispatch is queued, not played over the current one.
            val result = animationInProgress.value!!
            if (result) {
                val receiverId = if (newValue.isForGuest) {
                    guestAnimationQueues.second
                } else {
                    guestAnimationQueues.first
                }

                // contains uses equals, which includes the timestamp, so this skips only an
                // animation equal in every field.
                if (newValue !in receiverId) {
                    receiverId.add(newValue)
                }
            } else {
                animationInProgress.value = true
                animationMediator.value = newValue
            }
        }
    }

    /**
     * Equality includes the creation timestamp, so otherwise identical messages built at different
     * milliseconds are unequal; toString gives only the gift id.
     */
    class GiftMessage(
        val chatGiftMessage: GiftChatMessage,
        val snsGiftMessage: CustomizableGift,
        val gift: VideoGiftProduct,
        val guest: SnsUserDetails?,
        val isBroadcasting: Boolean,
        val isForGuest: Boolean,
        val withAudio: Boolean,
        val timestamp: Long = System.currentTimeMillis()
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GiftMessage) return false

            if (chatGiftMessage != other.chatGiftMessage) return false
            if (snsGiftMessage != other.snsGiftMessage) return false
            if (gift != other.gift) return false
            if (guest != other.guest) return false
            if (isBroadcasting != other.isBroadcasting) return false
            if (isForGuest != other.isForGuest) return false
            if (withAudio != other.withAudio) return false
            if (timestamp != other.timestamp) return false

            return true
        }

        override fun hashCode(): Int {
            var result = chatGiftMessage.hashCode()
            result = 31 * result + snsGiftMessage.hashCode()
            result = 31 * result + gift.hashCode()
            result = 31 * result + (guest?.hashCode() ?: 0)
            result = 31 * result + (if (isBroadcasting) 1 else 0)
            result = 31 * result + (if (isForGuest) 1 else 0)
            result = 31 * result + (if (withAudio) 1 else 0)
            result = 31 * result + timestamp.hashCode()
            return result
        }

        override fun toString(): String {
            return gift.id
        }
    }

    /**
     * Ordered first by the AnimationMedia ordering and then by creation time; equality and
     * hashCode use every field, including the timestamp.
     */
    class GiftAnimation(
        val productId: String,
        val receiverUserId: String,
        val animation: AnimationMedia,
        val isForGuest: Boolean,
        val timestamp: Long = System.currentTimeMillis()
    ) : Comparable<GiftAnimation> {

        /**
         * Example: two animations whose media compare equal, created at 100 and 200, yield a
         * negative result for the first, so the one created at 100 is polled first.
         */
        override fun compareTo(other: GiftAnimation): Int {
            val result = animation.compareTo(other.animation)
            return if (result == 0) {
                timestamp.compareTo(other.timestamp)
            } else result;
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GiftAnimation) return false

            if (productId != other.productId) return false
            if (receiverUserId != other.receiverUserId) return false
            if (animation != other.animation) return false
            if (isForGuest != other.isForGuest) return false
            if (timestamp != other.timestamp) return false

            return true
        }

        override fun hashCode(): Int {
            var result = productId.hashCode()
            result = 31 * result + receiverUserId.hashCode()
            result = 31 * result + animation.hashCode()
            result = 31 * result + (if (isForGuest) 1 else 0)
            result = 31 * result + timestamp.hashCode()
            return result
        }

        override fun toString(): String {
            return productId
        }
    }
}

/*
 * Displays a live broadcast's chat in a reversed RecyclerView, together with animating gift
 * banners, a "new comments" indicator and muted-message shoutouts. Chat data flows from the chat
 * view model's LiveData into onNewChatMessage, which drops messages for other chats and turns each
 * message type into a display message; addChatMessage then throttles gift bursts, refreshes
 * earlier levels, inserts the item, scrolls or raises the indicator, and tunes animation speed.
 * setBroadcast picks the chat: the chat LiveData observer stores currentChat and subscribes, and
 * unsubscribeFromChat clears that subscription. onCreate registers the data observers,
 * onViewCreated builds the views and adapter, and onDestroyView tears them down.
 */
package io.wondrous.sns.ui

import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.ChatViewModel
import com.meetme.util.android.animation.AnimationListener
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.screenBoundsChanges
import com.selvetor.di.viewmodel.ViewModel
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.BouncerChatMessage
import io.wondrous.sns.BouncerJoinChatMessage
import io.wondrous.sns.BroadcastCallback
import io.wondrous.sns.ChatMessagesAdapter
import io.wondrous.sns.FollowChatMessage
import io.wondrous.sns.GiftChatMessage
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.JoinChatMessage
import io.wondrous.sns.ScmChatMessage
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.TopGifterJoinChatMessage
import io.wondrous.sns.ViewerLevelUpMessage
import io.wondrous.sns.broadcast.BroadcastAnimationsViewModel
import io.wondrous.sns.broadcast.BroadcastViewModel
import io.wondrous.sns.broadcast.guest.GuestViewModel
import io.wondrous.sns.broadcast.video.VideoClientRole
import io.wondrous.sns.chat.ParticipantClickEvent
import io.wondrous.sns.chat.ui.views.AnimatingGiftMessagesView
import io.wondrous.sns.chat.ui.views.SnsChatShoutoutsView
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.Broadcast2
import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.SnsChat
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage
import io.wondrous.sns.data.model.broadcast.chat.DateNightEventChatMessage
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.data.model.broadcast.chat.StreamDescriptionChatMessage
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.nextdate.datenight.DateNightModalDialogUtils
import io.wondrous.sns.profile.roadblock.ProfileRoadblockTriggerViewModel
import io.wondrous.sns.streamerboost.SnsSpBoostActivatedChatMessage
import io.wondrous.sns.streamerboost.SnsSpBoostActivatedParticipantChatMessage
import io.wondrous.sns.ui.adapters.ChatMessageCallback
import io.wondrous.sns.util.MiniProfileManager
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import io.wondrous.sns.tracking.SnsTracker
import javax.inject.Inject

open class ChatMessagesFragment : SnsDaggerFragment<ChatMessagesFragment>(), ChatMessageCallback, AnimatingGiftMessagesView.OnMessageClickListener, SnsChatShoutoutsView.ShoutoutListener {

    /**
     * Taken from the runtime class, so subclasses log under their own simple name.
     */
    val logTag: String = javaClass.simpleName

    /**
     * Nulled in onDestroyView; methods that use it with !! must only run while the view exists.
     */
    var chatRecyclerView: RecyclerView? = null
    lateinit var chatContainer: View
    var streamerGiftsView: AnimatingGiftMessagesView? = null
    var viewerGiftsView: AnimatingGiftMessagesView? = null
    var streamerGiftsAnimView: AnimatingGiftMessagesView? = null

    /**
     * Obtained from the activity in onCreate, so the instance is shared with every other component
     * that asks the same activity for it.
     */
    lateinit var overlayViewModel: OverlayContentViewModel

    /**
     * Read with !! in onViewCreated to gate feature-specific subscriptions, so injection must have
     * happened before the view is created.
     */
    @Inject
    @JvmField
    var features2: SnsFeatures? = null

    @Inject
    @JvmField
    var appSpecifics: SnsAppSpecifics? = null

    @Inject
    @JvmField
    var chatHelper: MiniProfileManager? = null

    @Inject
    @JvmField
    var util: ImageLoader? = null

    @Inject
    @JvmField
    var errorReporter: SnsTracker? = null

    @ViewModel
    @JvmField
    var chatViewModel: ChatViewModel? = null

    @ViewModel
    @JvmField
    var broadcastViewModel: BroadcastViewModel? = null

    @ViewModel
    @JvmField
    var guestViewModel: GuestViewModel? = null

    @ViewModel
    @JvmField
    var animationsViewModel: BroadcastAnimationsViewModel? = null

    @ViewModel
    @JvmField
    var roadblockViewModel: ProfileRoadblockTriggerViewModel? = null

    lateinit var newCommentsView: FrameLayout

    var chatAdapter: ChatMessagesAdapter? = null

    var clientRole: VideoClientRole? = null

    var shoutoutsView: SnsChatShoutoutsView? = null

    var broadcast: Broadcast2? = null
    /**
     * Set only by the chat LiveData observer in onCreate and cleared by setBroadcast; incoming
     * messages whose chat name differs from this one's name are discarded.
     */
    var currentChat: SnsChat? = null
    /**
     * Supplied by the view model's broadcastCallback stream; it stays null until that stream
     * emits, and profile opening and tag clicks are skipped while it is null.
     */
    var chatHandler: BroadcastCallback? = null

    /**
     * Holds the text of a date night event that arrived while no chat was current;
     * unsubscribeFromChat clears it.
     */
    var pendingDateNightId: String? = null

    var gridPadding = 0
    /**
     * Tracks whether the streamer gifts view was last made VISIBLE (true) or INVISIBLE (false) by
     * setGiftViewVisible, so repeated requests for the same state do nothing.
     */
    var isChatVisible = false
    /**
     * Pixel height used for the chat list when the gift containers report a multi-guest layout.
     */
    var multiGuestMinHeight = 0
    var spareCount = 0
    var shoutoutsMarginBottom = 0
    var shoutoutsBattlesMarginBottom = 0
    /**
     * Screen y that the streamer gifts view's visible top must lie below for the global layout
     * listener to keep it shown.
     */
    var animatingGiftMinTop = 0

    @JvmField
    var chatMessagesHeight = 0
    /**
     * Part of the list's laid-out height that is clipped off screen, recomputed on each global
     * layout.
     */
    var bottomPadding = 0
    var isMultiGuest = false

    /**
     * Read by updateShoutoutsMargin to choose the battle-mode bottom margin.
     */
    var isBattleMode = false

    /**
     * On every layout pass it hides the streamer gifts view when its visible part reaches up to
     * animatingGiftMinTop, then pads the list bottom by its clipped height. Example: a 600 px tall
     * list of which 450 px are visible gets 150 px of bottom padding, so the newest rows drawn at
     * the bottom stay on screen.
     */
    val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val giftsView = streamerGiftsView
            if (giftsView != null) {
                val giftViewVisibleRect = Rect()
                giftsView.getGlobalVisibleRect(giftViewVisibleRect)
                // A zero-height rect means the view is not on screen at all, so its visibility is
                // left alone.
                if (giftViewVisibleRect.height() > 0) {
                    setGiftViewVisible(giftViewVisibleRect.top > animatingGiftMinTop)
                }
            }

            val recyclerView = chatRecyclerView
            if (recyclerView != null) {
                val chatRecyclerViewVisibleRect = Rect()
                recyclerView.getGlobalVisibleRect(chatRecyclerViewVisibleRect)
                bottomPadding = recyclerView.layoutParams.height - chatRecyclerViewVisibleRect.height()
                // Padding and relayout only happen when the value changed; otherwise each layout
                // pass would request another one.
                if (recyclerView.paddingBottom != bottomPadding) {
                    recyclerView.setPadding(0, 0, 0, bottomPadding)
                    recyclerView.requestLayout()
                }
            }
        }
    }

    /**
     * Bottom margin comes from the battle or normal dimension; left, top and right are reset to 0,
     * and non-margin layout params are left untouched.
     */
    fun updateShoutoutsMargin() {
        val shoutouts = shoutoutsView
        if (shoutouts != null) {
            val margin = if (isBattleMode) shoutoutsBattlesMarginBottom else shoutoutsMarginBottom
            if (shoutouts.layoutParams is ViewGroup.MarginLayoutParams) {
                (shoutouts.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, margin)
            }
        }
    }

    override fun createInjector(): FragmentInjector<ChatMessagesFragment> = FragmentInjector { getSnsComponent().inject(this) }

    /**
     * The string resource is formatted with the sender's full name and the message text as its two
     * arguments.
     */
    fun addBouncerMessage(chatMessage: SnsChatMessage, options: ChatMessageOptions, @StringRes resId: Int) {
        val formattedMessage = getString(resId, chatMessage.sender.fullName, chatMessage.text)
        addChatMessage(BouncerChatMessage(chatMessage, formattedMessage, options))
    }

    fun findParticipant(username: String): BadgeInfo? {
        return chatViewModel!!.findParticipantInfo(username)
    }

    /**
     * Until onViewCreated attaches a manager, every read builds a fresh LinearLayoutManager with
     * reverseLayout on, so item 0 is drawn at the bottom; once one is attached, the attached
     * manager is returned.
     */
    val chatLayoutManager: RecyclerView.LayoutManager
        get() {
            var layoutManager = chatRecyclerView!!.layoutManager
            if (layoutManager == null) {
                val manager = LinearLayoutManager(activity)
                layoutManager = manager
                @Suppress("DEPRECATION")
                layoutManager.isAutoMeasureEnabled = false
                // Throws if called while the RecyclerView is mid-layout or mid-scroll, since
                // changing reverseLayout then is not allowed.
                manager.assertNotInLayoutOrScroll(null)
                if (!manager.reverseLayout) {
                    manager.reverseLayout = true
                    layoutManager.requestLayout()
                }
            }
            return layoutManager
        }

    /**
     * Opens the sender's profile through the broadcast callback, passing the current broadcast id
     * when a broadcast is set.
     */
    override fun onParticipantChatMessage(chatMessage: ParticipantChatMessage) {
        if (chatHandler != null && chatMessage.user != null) {
            chatHandler!!.showUserProfile(chatMessage.user!!.userId, null, broadcast?.id, true)
        }
    }

    /**
     * Returns early when already hidden so the slide-out is not restarted; fillAfter keeps the
     * final frame until GONE is applied at animation end.
     */
    fun hideNewCommentsView() {
        if (newCommentsView.visibility == View.GONE) {
            return
        }
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.sns_item_animation_out_to_bottom)
        animation.fillAfter = (true)
        animation.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                newCommentsView.visibility = View.GONE
            }
        })
        newCommentsView.startAnimation(animation)
    }

    fun hasActiveBroadcast(): Boolean {
        val handler = chatHandler
        return handler != null && handler.broadcast.isActive
    }

    /**
     * Entry point for messages from the chat view model, as pairs of message and options.
     */
    fun onNewChatMessage(message: Pair<SnsChatMessage, ChatMessageOptions>) {
        val chatMessage = message.first
        if (appSpecifics is VPaasAppSpecifics) {
            Log.i(logTag, "onNewMessage() called with: SnsChatMessage = [" + chatMessage.text + "]")
        }
        // Messages that arrive before a broadcast with user details is set are reported as errors
        // and dropped, because the follow branch below needs the broadcaster's first name.
        if (broadcast == null || broadcast!!.userDetails == null) {
            errorReporter!!.trackError(NullPointerException("FIXME! Received new message while broadcast or user details is null"))
            return
        }
        // Guards against late messages from a previous chat after setBroadcast has switched chats.
        if (currentChat == null || currentChat!!.name != chatMessage.name) {
            if (appSpecifics is VPaasAppSpecifics) {
                Log.w(logTag, "onNewMessage: received chat message while current chat we are subscribed to is null, or on a different broadcast")
            }
            return
        }
        if ("bouncer" == chatMessage.type) {
            addBouncerMessage(chatMessage, message.second, R.string.sns_bouncer_kicked_message)
        } else if ("removed-by-bouncer" == chatMessage.type) {
            addBouncerMessage(chatMessage, message.second, R.string.sns_bouncer_remove_from_stream_message)
        } else if ("follow" == chatMessage.type) {
            val broadcaster = orNoName(broadcast!!.userDetails!!.firstName)
            val formattedMessage = if (chatMessage.sender.hasBadge("topGifter")) {
                getString(R.string.sns_broadcast_chat_top_gifter_followed, broadcaster)
            } else {
                getString(R.string.sns_broadcast_chat_followed, orNoName(chatMessage.sender.firstName), broadcaster)
            }
            addChatMessage(FollowChatMessage(chatMessage, formattedMessage, message.second))
        } else if ("viewer" == chatMessage.type) {
            val formattedMessage = getString(R.string.sns_broadcast_chat_joined)
            val viewModel = chatViewModel!!
            val options = message.second
            val liveConfig = viewModel.liveConfig
            if (liveConfig != null) {
                val isTopGifter = chatMessage.sender.hasBadge("topGifter")
                val joinMessages = viewModel.joinMessages
                if (isTopGifter && liveConfig.getJoinMessageConfig().topGifterEnabled) {
                    joinMessages.setValue(TopGifterJoinChatMessage(chatMessage, formattedMessage, options))
                } else if (chatMessage.sender.hasBadge("bouncer") && liveConfig.getJoinMessageConfig().bouncerEnabled) {
                    joinMessages.setValue(BouncerJoinChatMessage(chatMessage, formattedMessage, options))
                } else if (liveConfig.getJoinMessageConfig().enabled) {
                    joinMessages.setValue(JoinChatMessage(chatMessage, formattedMessage, options))
                }
            }
        } else if ("viewer-level" == chatMessage.type) {
            // Level-up messages without a viewer level in the options are not shown.
            val viewerLevel = message.second.viewerLevel
            if (viewerLevel != null) {
                addChatMessage(ViewerLevelUpMessage(chatMessage, viewerLevel.name, message.second))
            }
        } else if ("streamer-sp-boost-activated" == chatMessage.type) {
            // This type is expected to arrive as SnsSpBoostActivatedChatMessage; the cast throws
            // otherwise.
            val streamerSpBoostActivatedChatMessage = chatMessage as SnsSpBoostActivatedChatMessage
            // Minutes are truncated, so 90000 ms gives 1, which also picks the plural form.
            val boostMinutes = TimeUnit.MILLISECONDS.toMinutes(streamerSpBoostActivatedChatMessage.boostDuration).toInt()
            val formattedMessage = resources.getQuantityString(R.plurals.sns_streamer_sp_boost_item_activated_message, boostMinutes, streamerSpBoostActivatedChatMessage.itemName, boostMinutes)
            addChatMessage(SnsSpBoostActivatedParticipantChatMessage(chatMessage, formattedMessage, message.second))
        } else {
            addChatMessage(ScmChatMessage(chatMessage, message.second))
        }
    }

    /**
     * Inserts a display message at the visual bottom of the list. Called from onNewChatMessage,
     * the join LiveData observer and the broadcast view model's chat messages.
     */
    fun addChatMessage(chatMessage: ChatMessage) {
        if (currentChat == null) {
            if (appSpecifics is VPaasAppSpecifics) {
                Log.w(logTag, "onNewMessage: received chat message while current chat we are subscribed to is null, or on a different broadcast")
            }

            // We don't actually create/show the message, but do want to track the date night ID.
            if (chatMessage is DateNightEventChatMessage) {
                // A date night event that arrives with no current chat is kept as pending rather
                // than shown.
                pendingDateNightId = chatMessage.text
            }
            return
        }
        if (appSpecifics is VPaasAppSpecifics) {
            Log.d(logTag, "onNewMessage() called with: ChatMessage = [" + chatMessage.text + "]")
        }

        // More gift messages from one sender than allowed within the configured time window are not shown
        val viewModel = chatViewModel!!
        // Gift throttling keeps a per-sender list of timestamps in the view model. Once the list
        // holds more than burstCount entries, the gift is shown only if the oldest and newest are
        // at least burstSeconds apart, and the list then restarts from now. Example with count 3
        // and 10 s: gifts at 0, 2, 4 and 6 s hide the fourth (span 6 s), and a fifth at 11 s is
        // shown (span 11 s) and resets the list to [11].
        var shouldDisplay = true
        if (chatMessage is GiftChatMessage) {
            val isVideoCall = viewModel.isVideoCall
            val burstCount = if (isVideoCall) viewModel.videoCallGiftBurstCount else viewModel.giftBurstCount
            val burstSeconds = if (isVideoCall) viewModel.videoCallGiftBurstSeconds else viewModel.giftBurstSeconds
            // A window of zero or less turns throttling off; special products and gifts with
            // unknown products or no user are never throttled.
            if (burstSeconds > 0) {
                val productId = chatMessage.productId
                val giftsRepository = viewModel.giftsRepository
                val product = if (isVideoCall) giftsRepository.getVideoCallGift(productId) else giftsRepository.getGift(productId)
                if (product != null && chatMessage.user != null) {
                    val senderId = chatMessage.user.userId
                    if (!product.isSpecial()) {
                        val now = viewModel.timeProvider.currentTimeMillis()
                        val giftTimestamps = viewModel.giftMessageTimestamps
                        var timestamps = giftTimestamps[senderId]
                        if (timestamps == null) {
                            timestamps = LinkedList()
                        }
                        timestamps.add(now)
                        val first = timestamps.peekFirst()
                        val last = timestamps.peekLast()
                        if (timestamps.size > burstCount && first != null && last != null) {
                            shouldDisplay = last - first >= TimeUnit.SECONDS.toMillis(burstSeconds.toLong())
                            if (shouldDisplay) {
                                timestamps.clear()
                                timestamps.add(now)
                            }
                        }
                        giftTimestamps[senderId] = timestamps
                    }
                }
            }
        }
        if (!shouldDisplay) {
            return
        }
        val adapter = chatAdapter
        // Read before the adapter null check, so this also creates a manager when none is attached
        // yet.
        val lm = chatLayoutManager
        val isParticipantChatMessage = chatMessage is ParticipantChatMessage
        if (isParticipantChatMessage) {
            // Participant messages receive the view model's current badge set before they are
            // inserted.
            chatMessage.setParticipantBadges(chatViewModel!!.participantBadges)
        }
        val recyclerView = chatRecyclerView
        if (adapter != null && recyclerView != null) {
            val chatCount = adapter.itemCount
            var newPosition = chatCount
            var isScrolledToBottom = false
            var reverseInsertChat = false
            if (lm is LinearLayoutManager) {
                reverseInsertChat = lm.reverseLayout
                // In reverse layout the newest item goes to position 0; otherwise it is appended
                // after the last one.
                newPosition = if (reverseInsertChat) 0 else chatCount
                // When the list is empty, findFirstVisibleItemPosition returns NO_POSITION (-1),
                // which satisfies <= 0, so an empty list counts as scrolled to the bottom.
                isScrolledToBottom = if (reverseInsertChat) lm.findFirstVisibleItemPosition() <= 0 else lm.findLastVisibleItemPosition() == chatCount - 1
            }

            // Update earlier messages of the same chatter with the chatter's new level
            if (isParticipantChatMessage) {
                val participantChatMessage = chatMessage
                val newChatter = participantChatMessage.user
                if (newChatter != null) {
                    // Only the first 100 adapter items are scanned, which in reverse layout are
                    // the 100 most recent messages.
                    val maxCount = min(adapter.itemCount, 100)
                    for (index in 0 until maxCount) {
                        val previousChatMessage = adapter.getItem(index)
                        if (previousChatMessage is ParticipantChatMessage) {
                            val previousChatter = previousChatMessage.user
                            if (previousChatter != null && newChatter.userId == previousChatter.userId) {
                                // Update previous's level to newChatter current level
                                val level = participantChatMessage.level
                                val previousLevel = previousChatMessage.level
                                // The first branch covers both levels present or both absent; it
                                // replaces only when both exist and their ids differ. The else
                                // branch covers exactly one being null, where the new level
                                // (possibly null) is copied over.
                                if ((level != null || previousLevel == null) && (level == null || previousLevel != null)) {
                                    if (previousLevel != null && !TextUtils.equals(previousLevel.id, level!!.id)) {
                                        previousChatMessage.level = level
                                        adapter.notifyItemChanged(index)
                                    }
                                } else {
                                    previousChatMessage.level = level
                                    adapter.notifyItemChanged(index)
                                }
                                // When the new message is highlighted and the previous one was
                                // not, earlier rows of the same chatter are redrawn.
                                if (!adapter.lastMessageHighlighted && participantChatMessage.isHighlighted) {
                                    adapter.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                    // Stored after the scan so the next message compares against this one's
                    // highlight state.
                    adapter.lastMessageHighlighted = participantChatMessage.isHighlighted
                }
            }

            // The message is added to the adapter's list before notifying, keeping the list and
            // the notification in step.
            adapter.messages.add(newPosition, chatMessage)
            adapter.notifyItemInserted(newPosition)

            if (isScrolledToBottom) {
                // Scrolls to the same position the item was inserted at, so a viewer already at
                // the bottom follows new messages.
                recyclerView.smoothScrollToPosition(if (reverseInsertChat) 0 else chatCount)
            } else if (chatViewModel!!.isNewCommentsIndicatorEnabled && chatCount > 0) {
                // User is scrolled away from the bottom
                if (isParticipantChatMessage) {
                    val chatterLocal = chatMessage.user
                    if (chatterLocal != null) {
                        // The current user's own message jumps the list to the newest message and
                        // hides the indicator instead of showing it.
                        if (TextUtils.equals(chatterLocal.userId, chatViewModel!!.currentUserId)) {
                            hideNewCommentsView()
                            scrollToLatestMessage()
                        } else {
                            showNewCommentsView()
                        }
                    } else {
                        showNewCommentsView()
                    }
                } else {
                    showNewCommentsView()
                }
            }

            // Adapt the chat animation speed to the current message rate
            val chatMessages: List<ChatMessage> = chatAdapter!!.items
            // Estimates the message interval from adapter items 0 and 3, both of which must be
            // participant messages with dates. Example: dates 1200 ms apart give 1200 / 4 = 300
            // ms, which is at or under 300, so fast animations are chosen.
            var chatMessageIntervalMs: Long = 0
            if (chatMessages.size >= 4) { // We need enough messages to calculate
                val fourthRecentMessage = chatMessages[0]
                val secondRecentMessage = chatMessages[3]
                if (fourthRecentMessage is ParticipantChatMessage && secondRecentMessage is ParticipantChatMessage) { // Calculate average chat message rate over last 4
                    val fourthRecentMessageReceivedDate = fourthRecentMessage.date
                    val secondRecentMessageReceivedDate = secondRecentMessage.date
                    if (fourthRecentMessageReceivedDate != null && secondRecentMessageReceivedDate != null) {
                        val totalTimeElapsed = abs(secondRecentMessageReceivedDate.time - fourthRecentMessageReceivedDate.time)
                        chatMessageIntervalMs = totalTimeElapsed / 4
                    }
                }
            }
            if (chatMessageIntervalMs > 0) {
                val chatItemAnimator = recyclerView.itemAnimator
                if (chatItemAnimator != null && chatItemAnimator is ChatItemAnimator) {
                    // An add duration of 72 ms marks the fast preset; durations are written only
                    // when the preset has to change.
                    val usingFastAnimations = chatItemAnimator.addDuration == 72L // Represents fast animations
                    val shouldUseFastAnimations = chatMessageIntervalMs <= 300
                    if (usingFastAnimations != shouldUseFastAnimations) {
                        if (appSpecifics is VPaasAppSpecifics) {
                            Log.v(logTag, "Switching chat animations from " + (if (usingFastAnimations) "fast to slow" else "slow to fast") + " due to chat interval: " + chatMessageIntervalMs + " ms")
                        }
                        chatItemAnimator.moveDuration = if (shouldUseFastAnimations) 96L else 250L
                        chatItemAnimator.addDuration = if (shouldUseFastAnimations) 72L else 120L
                    }
                }
            }
            if (shoutoutsView != null && isParticipantChatMessage) {
                val participantChatMessage = chatMessage
                // Only muted participant messages are passed to the shoutouts view.
                if (participantChatMessage.isMuted) {
                    shoutoutsView!!.add(participantChatMessage)
                }
            }
        }
    }

    /**
     * Called by the viewer gifts view when a gift message is clicked; a name with no matching
     * participant is ignored.
     */
    override fun onMessageClicked(name: String) {
        if (name != null) {
            val viewModel = chatViewModel!!
            val chatterInfo = viewModel.findParticipantInfo(name)
            if (chatterInfo != null) {
                viewModel.participantClicks.onNext(ParticipantClickEvent(chatterInfo, null))
            }
        }
    }

    /**
     * Does nothing when the requested state equals the tracked one or when there is no streamer
     * gifts view; INVISIBLE keeps the view's space in the layout.
     */
    fun setGiftViewVisible(visible: Boolean) {
        if (isChatVisible != visible) {
            val giftsView = streamerGiftsView
            if (giftsView != null) {
                giftsView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                isChatVisible = visible
            }
        }
    }

    @CallSuper
    fun setBroadcast(broadcast: Broadcast2?, isBroadcaster: Boolean) {
        val currentBroadcastId = broadcast?.id
        val currentChatName = currentChat?.name
        this.broadcast = broadcast
        if (appSpecifics is VPaasAppSpecifics) {
            Log.v(logTag, "Setting broadcast to $currentBroadcastId")
        }
        val viewModel = chatViewModel!!
        val newBroadcast = this.broadcast
        if (newBroadcast != null) {
            // Every non-null broadcast is pushed to broadcastSubject, which drives the
            // broadcaster-id pipeline set up in onViewCreated.
            viewModel.broadcastSubject.onNext(newBroadcast)
        }
        val liveConfig = viewModel.liveConfig
        if (liveConfig != null && liveConfig.getStreamDescriptionConfig().enabled && newBroadcast != null && newBroadcast.userDetails != null) {
            val profilePicture = newBroadcast.userDetails!!.avatarUrl
            val fullName = newBroadcast.userDetails!!.fullName
            val streamDescription = newBroadcast.streamDescription
            // With the feature on but an empty description or name, the existing stream
            // description message is left unchanged; it is cleared only when the feature, the
            // config, the broadcast or its user details are absent.
            if (!streamDescription.isNullOrEmpty() && !fullName.isNullOrEmpty()) {
                viewModel.streamDescriptionMessage = StreamDescriptionChatMessage(streamDescription, fullName, profilePicture)
            }
        } else {
            viewModel.streamDescriptionMessage = null
        }
        if (!currentBroadcastId.isNullOrEmpty()) {
            val chatId = currentBroadcastId
            // For the same chat the subscription is simply renewed.
            if (chatId == currentChatName) {
                if (appSpecifics is VPaasAppSpecifics) {
                    Log.v(logTag, "New chat is the same we are currently subscribed to, ignoring")
                }
                subscribeToChat(chatId)
            } else {
                if (appSpecifics is VPaasAppSpecifics) {
                    Log.v(logTag, "Loading chat " + chatId)
                }
                // Switching chats first drops the old subscription and current chat, then fetches
                // the chat on the io scheduler and posts it into viewModel.chat on the main
                // thread; the observer in onCreate then sets currentChat and subscribes.
                unsubscribeFromChat()
                currentChat = null
                val chatLiveData = viewModel.chat
                viewModel.disposables.add(
                        viewModel.chatRepository.getChatUser(chatId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(chatLiveData::setValue)
                )
            }
        } else {
            // A null or empty broadcast id leaves no chat open.
            unsubscribeFromChat()
            currentChat = null
        }
        // Assigned last, after the chat selection above, so it applies to whichever chat was just
        // chosen.
        chatViewModel!!.isBroadcaster = isBroadcaster
    }

    /**
     * Mirror of hideNewCommentsView: it returns early when already visible, and VISIBLE is set as
     * the slide-in starts so the animation can be seen.
     */
    fun showNewCommentsView() {
        if (newCommentsView.visibility == View.VISIBLE) {
            return
        }
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.sns_item_animation_in_from_bottom)
        animation.fillAfter = (true)
        animation.setAnimationListener(object : AnimationListener() {
            override fun onAnimationStart(animation: Animation) {
                newCommentsView.visibility = View.VISIBLE
            }
        })
        newCommentsView.startAnimation(animation)
    }

    /**
     * Jumps without animation to the newest item, position 0 in reverse layout or the last index
     * otherwise.
     */
    fun scrollToLatestMessage() {
        if (chatAdapter != null) {
            val lm = chatLayoutManager as LinearLayoutManager
            chatRecyclerView!!.scrollToPosition(if (lm.reverseLayout) 0 else chatAdapter!!.itemCount - 1)
        }
    }

    /**
     * An IllegalStateException from the view model is reported to the tracker instead of crashing
     * the screen.
     */
    fun subscribeToChat(chatId: String) {
        try {
            chatViewModel!!.subscribeToChat(chatId)
        } catch (e: IllegalStateException) {
            errorReporter!!.trackError(e)
        }
    }

    /**
     * Shoutouts and the chat container always follow the requested visibility. The streamer gifts
     * view is only touched when no broadcast is active, and hiding with GONE also clears its
     * queued gifts.
     */
    fun setChatVisibility(visibility: Int) {
        val shoutouts = shoutoutsView
        if (shoutouts != null) {
            shoutouts.visibility = visibility
        }
        chatContainer.visibility = visibility
        if (!hasActiveBroadcast()) {
            if (visibility == View.GONE) {
                streamerGiftsView?.clear()
            }
            setGiftViewVisible(visibility == View.VISIBLE)
        }
    }

    /**
     * Also forgets any pending date night id, since that id belonged to the chat being left.
     */
    fun unsubscribeFromChat() {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.i(logTag, "unsubscribeFromChatLiveQuery")
        }
        pendingDateNightId = null
        chatViewModel!!.chatDisposables.clear()
    }

    /**
     * These observers use the fragment as lifecycle owner, so they receive values only while the
     * fragment is at least started, which comes after onViewCreated has built the adapter they
     * use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chatViewModel!!.chat.observe(this, Observer { chat ->
            currentChat = chat
            if (chat != null) {
                subscribeToChat(chat.name)
            }
        })
        // Every chat message from the view model goes through onNewChatMessage's filtering and
        // type mapping.
        chatViewModel!!.chatMessages.observe(this, Observer { chatMessage -> onNewChatMessage(chatMessage) })
        chatViewModel!!.serverMessages.observe(this, Observer { serverMessage -> chatAdapter!!.addServerChatMessage(serverMessage) })
        // Error and info messages are appended to the adapter's list as ChatErrorMessage entries
        // with no notify call here.
        chatViewModel!!.errorMessages.observe(this, Observer { errorResId -> chatAdapter!!.messages.add(ChatErrorMessage(errorResId)) })
        chatViewModel!!.infoMessages.observe(this, Observer { messageResId -> chatAdapter!!.messages.add(ChatErrorMessage(messageResId)) })
        chatViewModel!!.joinMessages.observe(this, Observer { joinMessage -> addChatMessage(joinMessage) })
        // Gift notification text is shown in both gift views that exist.
        animationsViewModel!!.giftNotifications.observe(this, Observer { text ->
            streamerGiftsView?.addGiftMessage(NotificationChatMessage(text))
            viewerGiftsView?.addGiftMessage(NotificationChatMessage(text))
        })
        broadcastViewModel!!.giftMessages.observe(this, Observer { giftMessage ->
            streamerGiftsView?.addGiftMessage(giftMessage)
            viewerGiftsView?.addGiftMessage(giftMessage)
        })
        broadcastViewModel!!.chatMessages.observe(this, Observer { chatMessage ->
            addChatMessage(chatMessage)
        })
        // Fetched from the activity, so optionSubject is shared with whatever else in the activity
        // writes to it.
        overlayViewModel = ViewModelProvider(requireActivity()).get(OverlayContentViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_chat_messages, container, false)
    }

    /**
     * The layout listener is removed before the view references are nulled, because removing it
     * needs the views' tree observers.
     */
    override fun onDestroyView() {
        viewerGiftsView!!.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        streamerGiftsAnimView!!.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        viewerGiftsView = null
        streamerGiftsAnimView = null
        streamerGiftsView = null
        super.onDestroyView()
        chatRecyclerView = null
        val adapter = chatAdapter
        if (adapter != null) {
            // Detaches the adapter's callback from this fragment; the adapter itself is kept.
            adapter.callback = null
        }
        unsubscribeFromChat()
    }

    override fun onDetach() {
        // Once detached, every VPaasAppSpecifics check evaluates to false, so the debug logging
        // stops.
        appSpecifics = null
        super.onDetach()
    }

    /**
     * Renews the chat subscription on each resume whenever a chat has already been loaded.
     */
    override fun onResume() {
        super.onResume()
        if (chatViewModel!!.chat.value != null) {
            subscribeToChat(chatViewModel!!.chat.value!!.name)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatContainer = view.findViewById(R.id.sns_chat_container)
        chatRecyclerView = view.findViewById<RecyclerView>(R.id.snsChatRV)
        // Attaches the reversed manager built by the chatLayoutManager getter; later reads of that
        // getter return this instance.
        chatRecyclerView!!.setLayoutManager(chatLayoutManager)
        chatRecyclerView!!.itemAnimator = ChatItemAnimator()
        chatRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                // Hides the indicator once the list cannot scroll further toward its bottom edge,
                // but only after the indicator's last animation has finished.
                if (chatViewModel!!.isNewCommentsIndicatorEnabled && !recyclerView.canScrollVertically(1) &&
                        newCommentsView.animation != null && newCommentsView.animation.hasEnded()) {
                    hideNewCommentsView()
                }
            }
        })
        newCommentsView = view.findViewById(R.id.sns_chat_new_comments_view)
        // Tapping the indicator only hides it; it does not scroll the list.
        newCommentsView.setOnClickListener { hideNewCommentsView() }
        viewerGiftsView = view.findViewById(R.id.sns_broadcast_gifts_animating_messages_viewer)
        streamerGiftsAnimView = view.findViewById(R.id.sns_broadcast_gifts_animating_messages_streamer)
        val resources: Resources = getResources()
        // These dimensions are read once per view creation and feed the layout listener, the
        // height updates and the shoutout margins.
        animatingGiftMinTop = resources.getDimensionPixelSize(R.dimen.sns_broadcast_animating_gift_msgs_min_top)
        chatMessagesHeight = resources.getDimensionPixelSize(R.dimen.sns_broadcast_chat_messages_height)
        multiGuestMinHeight = resources.getDimensionPixelSize(R.dimen.sns_broadcast_multi_guest_chat_messages_min_height)
        gridPadding = resources.getDimensionPixelSize(R.dimen.grid_padding)
        shoutoutsMarginBottom = resources.getDimensionPixelSize(R.dimen.sns_broadcast_chat_shoutouts_margin_bottom)
        shoutoutsBattlesMarginBottom = resources.getDimensionPixelSize(R.dimen.sns_broadcast_chat_shoutouts_battles_margin_bottom)

        // The fragment is passed to the adapter as its callback for item clicks.
        chatAdapter = ChatMessagesAdapter(this, util)
        chatRecyclerView!!.setAdapter(chatAdapter)
        viewerGiftsView!!.setListener(this)
        shoutoutsView = view.findViewById(R.id.sns_chat_shoutouts)
        // Shoutout display and delay times arrive in seconds and are converted to milliseconds
        // before configuring the view.
        observe(chatViewModel!!.configRepository.liveConfig.map { config -> config.getShoutoutsConfig() }.subscribeOn(Schedulers.io()),
                Consumer { config ->
                    shoutoutsView?.configure(util!!, TimeUnit.SECONDS.toMillis(config.displayTimeInSeconds.toLong()),
                            TimeUnit.SECONDS.toMillis(config.delayTimeInSeconds.toLong()), this)
                })

        // When the chat is disabled in config, the whole fragment view is hidden.
        LiveDataUtils.toLiveData(chatViewModel!!.configRepository.liveConfig.map { config -> config.isChatEnabled() }.subscribeOn(Schedulers.io()))
                .observe(viewLifecycleOwner, Observer { isChatEnabled ->
                    view.visibility = if (isChatEnabled) View.VISIBLE else View.GONE
                })
        animationsViewModel!!.giftMessagesContainers.observe(viewLifecycleOwner, Observer { containers ->
            chatMessagesHeight = if (containers.isMultiGuest) multiGuestMinHeight else resources.getDimensionPixelSize(R.dimen.sns_broadcast_chat_messages_height)
        })
        animationsViewModel!!.spareCount.observe(viewLifecycleOwner, Observer { count ->
            spareCount = count
        })
        observe(chatViewModel!!.chatVisibility, Consumer { visible -> setChatVisibility(if (visible) View.VISIBLE else View.GONE) })
        observe(chatViewModel!!.scrollToBottomEvents, Consumer { scrollToLatestMessage() })
        observe(chatViewModel!!.broadcastCallback, Consumer { callback -> chatHandler = callback })
        // Gift animations start at the lower of the gifts view's screen top and the overlay's top,
        // taking the larger y; a missing overlay value counts as 0.
        val giftsViewTop = viewerGiftsView!!.screenBoundsChanges().map { bounds -> bounds.top }
        val overlayTop = overlayViewModel.optionSubject.hide().map { top -> top.orNull() ?: 0 }
        observe(
                Observable.combineLatest(giftsViewTop, overlayTop, BiFunction { viewTop: Int, top: Int -> max(viewTop, top) }),
                Consumer { top ->
                    viewerGiftsView?.setAnimationTop(top)
                    streamerGiftsAnimView?.setAnimationTop(top)
                }
        )
        // Maps each broadcast to its broadcaster's user id and watches that participant. switchMap
        // drops the watch on a previous broadcaster, and the distinct filters report each id
        // change once.
        observe(chatViewModel!!.broadcastSubject
                .map { broadcast -> broadcast.userDetails!!.userId }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap { userId -> chatViewModel!!.observeParticipant(userId) }
                .flatMap { participant -> Observable.just(participant.userId) }
                .distinctUntilChanged(),
                Consumer { userId -> chatViewModel!!.onBroadcasterUserId(userId) }
        )
        // A username lookup resolves to a participant and is then sent on as a click, opening that
        // participant as if tapped.
        observe(chatViewModel!!.participantLookups.hide()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap { username -> chatViewModel!!.observeParticipant(username) }
                .distinctUntilChanged(),
                Consumer { participant -> chatViewModel!!.participantClicks.onNext(ParticipantClickEvent(participant, null)) }
        )
        // Each change in the list's screen bounds reapplies the current chatMessagesHeight.
        observe(chatRecyclerView!!.screenBoundsChanges(),
                Consumer { setChatMessagesHeight(chatMessagesHeight) }
        )
        // Profile Roadblock
        if (features2!!.isEnabled(SnsFeature.PROFILE_ROADBLOCK)) {
            // A failed profile roadblock rule for stream interaction closes the hosting activity.
            observe(roadblockViewModel!!.observeTrigger("streamInteraction"),
                    Consumer { ruleFailed ->
                        if (ruleFailed) {
                            activity?.finish()
                        }
                    }
            )
        }
        if (features2!!.isEnabled(SnsFeature.STREAM_TAGGING)) {
            observe(chatViewModel!!.tagClicks.switchMap { tag -> chatViewModel!!.observeTag(tag) }, Consumer { chatHandler?.onHangoutTagClicked(it) })
        }
    }

    /**
     * Layout params are reassigned only when the height differs, since each bounds change calls
     * this and an unchanged assignment would still request a layout.
     */
    fun setChatMessagesHeight(height: Int) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.i(logTag, "updateChatMessagesHeight = $height")
        }
        if (chatRecyclerView!!.layoutParams.height != height) {
            val layoutParams = chatRecyclerView!!.layoutParams
            layoutParams.height = height
            chatRecyclerView!!.layoutParams = layoutParams
        }
    }

    /**
     * Clicks on a participant row open that participant and pass the displayed username; clicks on
     * a date night event show the learn-more dialog. Views with no adapter position are ignored.
     */
    override fun onChatItemClick(view: View) {
        val position = chatRecyclerView!!.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION) {
            val chatMessage = chatAdapter!!.getItem(position)
            if (chatMessage is ParticipantChatMessage) {
                val username = chatMessage.username
                val participant = chatMessage.user
                if (participant != null) {
                    val viewModel = chatViewModel!!
                    viewModel.participantClicks.onNext(ParticipantClickEvent(participant, username))
                }
            } else if (chatMessage is DateNightEventChatMessage) {
                val context = requireContext()
                DateNightModalDialogUtils.createLearnMoreDialog(context).showWithTarget(R.id.sns_request_date_night_learn_more_dialog,
                        requireFragmentManager(), "DateNightModalDialogUtils:dialog:learnMore")
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}

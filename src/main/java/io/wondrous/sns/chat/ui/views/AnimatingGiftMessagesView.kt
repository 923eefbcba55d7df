/*
 * Shows incoming gift messages in two stacked slots that slide in from the side, stay for a set
 * display time, then slide up and out. A gift of the same kind as one on screen stacks onto it and
 * raises a multiplier instead of taking a slot. When both slots are busy, messages wait in a queue
 * where pinned ones go first. `addMessage` binds a message to an idle slot and shows it, or asks
 * the other slot to hide first. When a slide-out ends, `AnimationEndAction` frees that slot and
 * shows the next message. The slots, the queue and the state values are shared by the view, its
 * inner classes and the callbacks it posts.
 */
package io.wondrous.sns.chat.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import de.renmezo.calrivex.R
import android.text.TextUtils
import com.squareup.phrase.Phrase
import io.wondrous.sns.di.Injector
import io.wondrous.sns.GiftChatMessage
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelGiftPillCategory
import io.wondrous.sns.gifts.GiftAwardTextFormatter
import java.util.Locale
import javax.inject.Inject

/**
 * Needs non-null attributes, which give the layout variant and the slide direction.
 */
open class AnimatingGiftMessagesView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs, 0) {

    companion object {
        const val LAYOUT_TYPE = 0

        // Slot states
        private const val STATE_SHOWING = 1
        private const val STATE_HIDDEN = 2
        private const val STATE_BOUND = 3
        private const val STATE_IDLE = 4
    }

    /**
     * Always holds exactly two slots; `getOtherSlot` relies on the count being two.
     */
    private val messageSlots: Array<MessageSlot>
    /**
     * Messages waiting for a free slot, read front first; pinned entries are kept ahead of
     * unpinned ones.
     */
    private val pendingMessages = ArrayList<PendingMessage>()
    private var listener: OnMessageClickListener? = null
    private val avatarOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
            placeholderResId = R.drawable.sns_empty_avatar_round
        }
    )
    private val giftOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder().apply {
            placeholderResId = R.drawable.sns_ic_gift_loading
        }
    )
    /**
     * Time in milliseconds that a slot stays on screen before its dismiss task slides it out; each
     * stacked gift restarts it.
     */
    private var displayDuration = 2000L
    /**
     * 0 makes slots slide in from the left and selects the left mini layout; any other value means
     * the right.
     */
    private val direction: Int

    @Inject
    lateinit var imageLoader: ImageLoader

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimatingGiftMessagesView, 0, 0)
        // Any layout type other than 0 to 2 throws below.
        val layoutType = typedArray.getInt(R.styleable.AnimatingGiftMessagesView_snsGiftMessagesLayout, 0)
        direction = typedArray.getInt(R.styleable.AnimatingGiftMessagesView_snsGiftMessagesDirection, 0)
        typedArray.recycle()

        if (!isInEditMode) {
            // Edit mode skips injection, so `imageLoader` is only set outside it, and `reset` is
            // skipped as well.
            Injector.get(context).inject(this)
        }

        gravity = Gravity.BOTTOM
        val inflater = LayoutInflater.from(context)
        val layout = when (layoutType) {
            0 -> R.layout.sns_streak_gift_message_viewer
            1 -> {
                if (direction == 0) {
                    R.layout.sns_streak_gift_message_mini_left
                } else {
                    R.layout.sns_streak_gift_message_mini_right
                }
            }
            2 -> R.layout.sns_streak_gift_message_streamer
            else -> throw IllegalStateException()
        }
        // Each slot's view is added to this layout in index order. A click reports the text
        // currently in that slot's message label.
        messageSlots = Array<MessageSlot>(2) {
            val view = inflater.inflate(layout, this, false) as ViewGroup
            addView(view)
            val slot = MessageSlot(it, view)
            if (!isInEditMode) {
                slot.reset()
            }
            view.setOnClickListener { listener?.onMessageClicked(slot.messageLabel?.text.toString()) }
            slot
        }
        // Room for the two slots stacked one above the other.
        minimumHeight = 2 * messageSlots[0].root.layoutParams.height
        // A stored setting can override the 2000 ms default display time.
        displayDuration = context.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE).getLong("ANIMATING_GIFT_MESSAGE_DURATION", 2000)
    }

    /**
     * Drops every waiting message and returns both slots to idle. Pending dismiss tasks and
     * animations are cancelled, so no end action runs afterwards.
     */
    fun clear() {
        pendingMessages.clear()
        messageSlots.forEach(MessageSlot::reset)
    }

    /**
     * Slot 0 maps to slot 1, and any other index maps to slot 0.
     */
    fun getOtherSlot(slot: MessageSlot): MessageSlot {
        return if (slot.slotIndex == 0) messageSlots[1] else messageSlots[0]
    }

    fun addMessage(
        senderName: String?,
        giftId: String,
        avatarUrl: String?,
        message: String?,
        giftUrl: String,
        pinned: Boolean,
        giftPillCategory: String,
        level: Level?,
        exclusiveUserIds: Set<String>,
        awardAmount: Int,
        giftCategories: List<String>): Int {
        // The return value is the new stack count when the message stacks onto one already on
        // screen or waiting. It is 0 when the message is shown or queued.
        val pendingMessage = PendingMessage(senderName, giftId, avatarUrl, message, giftUrl, pinned, giftPillCategory, level, exclusiveUserIds, awardAmount, giftCategories)
        // Active slots are tried first. If both could stack, the one with the lower index takes
        // the count.
        messageSlots.forEach {
            if (it.isActive && isStackable(it.message, pendingMessage)) {
                it.message.count++
                if (it.isInState(STATE_SHOWING) || it.isInState(STATE_HIDDEN)) {
                    it.updateCount()
                }
                return it.message.count
            }
        }

        // With an empty queue, the message takes the first idle slot. If both slots are busy, it
        // starts the queue.
        if (pendingMessages.isEmpty()) {
            messageSlots.firstOrNull(MessageSlot::isIdle)?.let {
                val otherSlot = getOtherSlot(it)
                it.bind(pendingMessage)
                // When the other slot is still on screen, it is asked to slide out. Its end action
                // then shows this bound slot, so only one message enters at a time.
                if (otherSlot.isInState(STATE_HIDDEN) || otherSlot.isInState(STATE_IDLE)) {
                    it.show()
                } else {
                    otherSlot.hideAnimated()
                }
                return 0
            }
            pendingMessages.add(pendingMessage)
        } else {
            // An unpinned message can stack only onto the last waiting message. For example, gifts
            // A, B, A queue as three entries, while A, A queue as one entry with count 2.
            if (!pinned) {
                val lastMessage = pendingMessages[pendingMessages.size - 1]
                if (isStackable(lastMessage, pendingMessage)) {
                    lastMessage.count++
                    return lastMessage.count
                } else {
                    pendingMessages.add(pendingMessage)
                }
            } else {
                //add at first position that is not pinned
                var insertIndex = pendingMessages.size
                for (i in pendingMessages.indices) {
                    if (!pendingMessages[i].pinned) {
                        insertIndex = i
                        break
                    }
                }
                pendingMessages.add(insertIndex, pendingMessage)
            }
        }
        return 0
    }

    /**
     * Only the first message's pinned flag is checked. A pinned message already present never
     * grows, but a new pinned message can still stack onto an unpinned one.
     */
    private fun isStackable(a: PendingMessage, b: PendingMessage): Boolean {
        return !a.pinned && a.giftId == b.giftId && a.giftPillCategory == b.giftPillCategory
    }

    /**
     * Builds a message with no sender, avatar or level and a zero award. The only gift category is
     * the default one.
     */
    fun addDefaultMessage(
        giftId: String,
        message: String,
        giftUrl: String,
        pinned: Boolean,
        giftPillCategory: String,
        exclusiveUserIds: Set<String>): Int {
        return addMessage(
            null,
            giftId,
            null,
            message,
            giftUrl,
            pinned,
            giftPillCategory,
            null,
            exclusiveUserIds,
            0,
            listOf(LevelGiftPillCategory.DEFAULT.getCategory())
        )
    }

    /**
     * Shows a gift of the chat with its sender, or any other message (a notification) with its
     * text only.
     */
    fun addGiftMessage(message: ChatMessage) {
        val category = LevelGiftPillCategory.DEFAULT.getCategory()
        if (message is GiftChatMessage) {
            addMessage(message.user.fullName, message.productId, message.user.avatarUrl, message.text, message.giftImageUrl,
                false, category, message.level, emptySet(), 0, listOf(category))
        } else {
            // A non-gift message uses its text as the gift id too, so repeated identical
            // notifications stack.
            addDefaultMessage(message.text.orEmpty(), message.text.orEmpty(), "", false, category, emptySet())
        }
    }

    /**
     * Keeps the messages below the screen line [top]: a view that starts above it moves down by
     * the difference.
     */
    fun setAnimationTop(top: Int) {
        val location = IntArray(2)
        getLocationOnScreen(location)
        // Current translation is subtracted to get the untranslated top. For example, a view whose
        // untranslated top is 300 px gets a translation of 200 for a `top` of 500, and 0 for a
        // `top` of 200.
        val screenTop = location[1] - translationY.toInt()
        translationY = maxOf(0, top - screenTop).toFloat()
    }

    fun setListener(listener: OnMessageClickListener?) {
        this.listener = listener
    }

    /**
     * Wraps one inflated slot view. Most child views are optional because the layout variants
     * contain different children, but the gift image and multiplier label must exist.
     */
    inner class MessageSlot(val slotIndex: Int, val root: ViewGroup) {
        /**
         * Set only by `bind`, so `updateCount` and `updateAwardText` must not run before the first
         * bind.
         */
        lateinit var message: PendingMessage
        private val nameLabel: TextView? = root.findViewById(R.id.lbl_name)
        val messageLabel: TextView? = root.findViewById(R.id.lbl_message)
        private val awardLabel: TextView? = root.findViewById(R.id.lbl_award)
        private val avatarView: ImageView? = root.findViewById(R.id.img_avatar)
        private val giftView: ImageView = root.findViewById(R.id.img_gift)
        private val levelView: TextView? = root.findViewById(R.id.lbl_viewer_level)
        private val gradientView: RelativeLayout? = root.findViewById(R.id.rl_gradient_view)
        private val multiplierLabel: TextView = root.findViewById(R.id.lbl_multiplier)
        /**
         * Posted on the outer view, so it is cancelled there with `removeCallbacks` before a new
         * one is scheduled.
         */
        private var dismissTask: DismissTask? = null
        /**
         * True from `bind` until `reset`; only active slots take stacked gifts.
         */
        var isActive = false
        var currentState: Int = STATE_IDLE
        /**
         * RGB ends of the multiplier colour ramp, from yellow at low counts to pink at 50 and
         * above.
         */
        private val multiplierColorStart = intArrayOf(255, 255, 0)
        private val multiplierColorEnd = intArrayOf(255, 0, 204)
        private val awardFormatter = GiftAwardTextFormatter(context)

        val isIdle: Boolean get() = currentState == STATE_IDLE

        private fun updateAwardText() {
            awardLabel?.apply {
                // The award appears only for a positive amount, scaled by the stack count; 5 per
                // gift stacked 3 times shows 15. A zero amount hides the label.
                isVisible = false
                message.awardAmount
                    .takeIf { it > 0 }
                    ?.times(message.count)
                    ?.let {
                        with(awardFormatter) {
                            isVisible = true
                            // English uses its own string resource; all other languages share
                            // another one. Both get the diamond icon and the locale-formatted
                            // amount.
                            val textRes = if (Locale.getDefault().language.equals(Locale.ENGLISH.language, ignoreCase = true))
                                R.string.sns_broadcast_gift_animating_message_earned_text
                            else {
                                R.string.sns_broadcast_gift_animating_message_earned
                            }
                            val amount = numberFormat.format(it)
                            val formatter = Phrase.from(context, textRes)
                            formatter.put("icon", diamondIcon.value)
                            formatter.put("amount", amount)
                            text = formatter.format()
                        }
                    }
            }
        }

        private fun setDefaultColors() {
            (gradientView!!.background.mutate() as GradientDrawable).apply {
                colors = intArrayOf(
                    ContextCompat.getColor(context, R.color.sns_gift_message_gradient_start),
                    ContextCompat.getColor(context, R.color.sns_gift_message_gradient_end)
                )
                alpha = 255
            }
        }

        private fun setExclusiveColors(color: Int) {
            (gradientView!!.background.mutate() as GradientDrawable).apply {
                colors = intArrayOf(color, ContextCompat.getColor(context, R.color.sns_gift_message_gradient_exclusive_end))
                // 179 of 255 makes the exclusive gradient about 70 percent opaque, while the
                // default gradient is fully opaque.
                alpha = 179
            }
        }

        fun bind(pendingMessage: PendingMessage) {
            this.message = pendingMessage

            val avatarView = avatarView
            // If a load throws, the remaining images are skipped and the rest of the message is
            // still bound.
            try {
                if (null != avatarView) {
                    imageLoader.load(pendingMessage.avatarUrl, avatarView, avatarOptions)
                }
                imageLoader.load(pendingMessage.giftImageUrl, giftView, giftOptions)
            } catch (e: IllegalArgumentException) {
            }

            nameLabel?.apply {
                text = pendingMessage.senderName
            }

            // A non-empty message is wrapped in the template string; a null or empty one uses the
            // unnamed text.
            messageLabel?.apply {
                val message = pendingMessage.message
                text = when {
                    !TextUtils.isEmpty(message) -> resources.getString(R.string.sns_broadcast_gift_animating_message, message)
                    else -> resources.getString(R.string.sns_broadcast_gift_animating_message_unnamed)
                }
            }
            updateAwardText()

            // Level styling runs only when the layout has both a level label and an avatar view.
            levelView?.apply {
                avatarView?.let { avatar ->
                    val level = pendingMessage.level
                    when (level) {
                        null -> {
                            (avatar.background as GradientDrawable).setColor(Color.TRANSPARENT)
                            setDefaultColors()
                            isGone = true
                        }
                        else -> {
                            (avatar.background as GradientDrawable).setColor(level.group.tintColor)
                            // The exclusive gradient is used when the categories include ALL, or
                            // include EXCLUSIVE with at least one exclusive user id. Otherwise the
                            // default gradient is used.
                            if (pendingMessage.giftCategories.contains(LevelGiftPillCategory.ALL.getCategory())) {
                                setExclusiveColors(level.group.tintColor)
                            } else if (pendingMessage.giftCategories.contains(LevelGiftPillCategory.EXCLUSIVE.getCategory()) && pendingMessage.exclusiveUserIds.isNotEmpty()) {
                                setExclusiveColors(level.group.tintColor)
                            } else {
                                setDefaultColors()
                            }
                            // The level badge appears only when the level is marked for chat
                            // display.
                            if (level.displayInChat) {
                                (background as GradientDrawable).setColor(level.group.tintColor)
                                text = level.shortName
                                isVisible = true
                            } else {
                                isGone = true
                            }
                        }
                    }
                }
            }
            // The slot now waits for `show`, which either `addMessage` or the other slot's
            // slide-out end action calls.
            currentState = STATE_BOUND
            isActive = true
        }

        fun show() {
            currentState = STATE_SHOWING
            val rootWidth = root.width
            // Starts one full width off-screen on the side set by `direction`, then slides to its
            // resting position.
            val x = (if (direction == 0) -1 * rootWidth else rootWidth).toFloat()
            root.apply {
                isVisible = true
                translationX = x
                animate()
                    .translationX(0f)
                    .withEndAction(AnimationEndAction(this@MessageSlot, 1))
                    .start()
            }
            // Draws the multiplier for messages that were stacked while queued or bound, then
            // starts the display timer.
            updateCount()
            removeCallbacks(dismissTask)
            dismissTask = DismissTask(this)
            postDelayed(dismissTask, displayDuration)
        }

        /**
         * Does nothing for a count of 1, so the display timer is not restarted.
         */
        fun updateCount() {
            if (message.count > 1) {
                multiplierLabel.text = buildString {
                    append("x")
                    append(message.count)
                    append(" ")
                }
                // The count sets the size and colour of the multiplier up to 50. For example, a
                // count of 25 gives a weight of 0.5, a colour of (255, 127, 102) and a size of 31
                // sp; from 50 up it stays at 36 sp in the end colour.
                val weight = message.count / 50f
                val color = IntArray(3)
                val size: Float
                if (weight >= 1.0f) {
                    size = 36f
                    for (i in 0..2) {
                        color[i] = multiplierColorEnd[i]
                    }
                } else {
                    for (i in 0..2) {
                        color[i] = (multiplierColorStart[i] + weight * (multiplierColorEnd[i] - multiplierColorStart[i])).toInt()
                    }
                    size = 26f + weight * 10
                }
                multiplierLabel.setTextColor(Color.rgb(color[0], color[1], color[2]))
                multiplierLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
                multiplierLabel.isVisible = true
                // The label pops from its centre with a slight overshoot.
                multiplierLabel.pivotX = (multiplierLabel.width / 2).toFloat()
                multiplierLabel.pivotY = (multiplierLabel.height / 2).toFloat()
                multiplierLabel.scaleX = 0f
                multiplierLabel.scaleY = 0f
                multiplierLabel.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .setInterpolator(OvershootInterpolator())
                    .start()
                // Each new count restarts the display time, so a gift that keeps stacking stays on
                // screen.
                removeCallbacks(dismissTask)
                dismissTask = DismissTask(this)
                postDelayed(dismissTask, displayDuration)
                updateAwardText()
            }
        }

        fun hideAnimated() {
            // Only a slot that is showing and active slides out. Calls in any other state are
            // ignored, so a slot that is only bound stays put.
            if (currentState == STATE_SHOWING && isActive) {
                root.apply {
                    // Slides up by its own height; the end action then frees the slot and shows
                    // the next message.
                    animate()
                        .translationY(-height.toFloat())
                        .withEndAction(AnimationEndAction(this@MessageSlot, 6))
                        .start()
                }
            }
        }

        /**
         * Cancels this slot's timer and animations and hides it in place. `translationX` is left
         * unchanged because `show` sets it again.
         */
        fun reset() {
            removeCallbacks(dismissTask)
            root.apply {
                clearAnimation()
                animate().cancel()
                alpha = 1f
                // Hidden while still taking its space in the layout, so the other slot's position
                // does not shift.
                isInvisible = true
                translationY = 0f
                currentState = STATE_IDLE
            }
            multiplierLabel.isInvisible = true
            isActive = false
        }

        fun isInState(state: Int) = currentState == state
    }

    class PendingMessage(
        val senderName: String?,
        val giftId: String,
        val avatarUrl: String?,
        val message: String?,
        val giftImageUrl: String,
        val pinned: Boolean,
        val giftPillCategory: String,
        val level: Level?,
        val exclusiveUserIds: Set<String>,
        val awardAmount: Int,
        val giftCategories: List<String>) {
        /**
         * Starts at 1 for a single gift; stacking onto this message increments it.
         */
        var count = 1
    }

    /** Ends a slot's display time: it slides out. */
    inner class DismissTask(private val slot: MessageSlot) : Runnable {
        override fun run() = slot.hideAnimated()
    }

    /**
     * Runs when a slot's animation ends: after sliding in (1) nothing more; after sliding out (6)
     * the slot is freed and the next message shows, the one bound to the other slot first, else
     * the first one waiting.
     */
    inner class AnimationEndAction(private val slot: MessageSlot, private val action: Int) : Runnable {
        /**
         * Any action other than 6 returns at once, so the slide-in end does nothing.
         */
        override fun run() {
            if (action != 6) return
            slot.reset()
            val otherSlot = getOtherSlot(slot)
            // A slot bound while this one slid out goes before the queue. Otherwise this freed
            // slot takes the first waiting message.
            if (otherSlot.isInState(STATE_BOUND)) {
                otherSlot.show()
            } else if (pendingMessages.isNotEmpty()) {
                slot.bind(pendingMessages.removeAt(0))
                slot.show()
            }
        }
    }

    interface OnMessageClickListener {
        fun onMessageClicked(message: String)
    }
}

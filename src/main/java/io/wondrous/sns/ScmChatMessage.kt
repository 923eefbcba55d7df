/*
 * Wraps an SnsChatMessage and a ChatMessageOptions as a ParticipantChatMessage. Text, date and
 * user are read from the message. Level, highlight type, rank and avatar URL are read from the
 * options, and setters write back into that same options object. Two private flags hold local
 * state: the isMuted setter stores into pinned, which isHost returns, and banned starts from the
 * sender's broadcaster flag and drives nameColorRes and isBroadcaster. Badge-based colors and
 * icons check badges in a fixed order, and the first match wins.
 */
package io.wondrous.sns

import androidx.annotation.DrawableRes
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.ChatHighlightType
import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.data.model.levels.Level

class ScmChatMessage(
    private val chatMessage: SnsChatMessage,
    private val options: ChatMessageOptions
) : ParticipantChatMessage {

    private var pinned = false

    override val text get() = chatMessage.text

    override val date get() = chatMessage.date

    override val user get() = chatMessage.user

    override val isTopGifter: Boolean
        get() = false

    /**
     * The setter writes into the shared options object, so any other holder of those options sees
     * the new level.
     */
    override var level: Level?
        get() = options.viewerLevel
        set(value) {
            options.viewerLevel = value
        }

    override val highlightType: ChatHighlightType
        get() = options.chatHighlightType

    /**
     * Like level, this changes the options object rather than this wrapper alone.
     */
    override fun setHighlightType(highlightType: ChatHighlightType) {
        options.chatHighlightType = highlightType
    }

    /**
     * Order decides ties: a user with both the bouncer and topGifter badges gets the bouncer
     * color. A user with no listed badge gets the plain name color.
     */
    override val highlightColorRes: Int
        get() = when {
            user.hasBadge("bouncer") -> R.color.sns_bouncer
            user.hasBadge("topGifter") -> R.color.sns_top_gifter
            user.hasBadge("gifter") -> R.color.sns_broadcast_gift_msg
            else -> R.color.sns_broadcast_name
        }

    /**
     * badgeTier comes from the interface's default, so whether this message animates depends on
     * that tier and on what the options enable for it.
     */
    override val isHighlighted
        get() = options.isAnimationEnabledFor(badgeTier)

    /**
     * The getter and setter touch different state: reads compare the message type, while writes go
     * to pinned and show up only through isHost.
     */
    override var isMuted: Boolean
        get() = "shoutout" == chatMessage.type
        set(value) { pinned = value }

    override val botwRank get() = options.botwRank

    val subtitle: String?
        get() = null

    override val avatarUrl get() = options.sourceGroupName

    /** Starts as the sender's broadcaster flag; [clearHighlight] sets it. */
    private var banned = chatMessage.user.isBroadcaster

    override val isSubscriber: Boolean
        get() = false

    override val isHost: Boolean
        get() = pinned

    /**
     * topGifter is checked first, and its icon depends on the tier through BadgeUtils. 0 means no
     * icon.
     */
    @get:DrawableRes override val icon: Int
        get() = when {
            user.hasBadge("topGifter") -> BadgeUtils.getTopGifterIconRes(user.getBadgeTier("topGifter"))
            user.hasBadge("topStreamer") -> R.drawable.sns_ic_bc_badge_top
            user.hasBadge("bouncer") -> R.drawable.sns_ic_bc_badge_bouncer
            user.hasBadge("gifter") -> R.drawable.sns_ic_bc_badge_gift
            else -> 0
        }

    override val nameColorRes
        get() = if (banned) R.color.sns_broadcast_msg_banned else R.color.sns_broadcast_chat_msg_text

    override val isBroadcaster: Boolean
        get() = banned

    override val username get() = super<ParticipantChatMessage>.username

    override val badgeTier get() = super<ParticipantChatMessage>.badgeTier

    override val isVip get() = super<ParticipantChatMessage>.isVip

    /**
     * Set once, at construction, from the interface's default isTopGifter rather than this class's
     * override. After that it changes only through its setter.
     */
    override var isFollowing: Boolean = super<ParticipantChatMessage>.isTopGifter

    override val isModerator get() = super<ParticipantChatMessage>.isModerator

    override val displayName get() = username.orEmpty()

    /**
     * Returns the first listed badge icon that differs from previousIconRes. For example, a
     * bouncer with topStreamer who is already showing the bouncer icon gets the top icon. 0 means
     * there is no other icon to switch to.
     */
    @DrawableRes override fun getBadgeIconRes(previousIconRes: Int) = when {
        user.hasBadge("bouncer") && previousIconRes != R.drawable.sns_ic_bc_badge_bouncer -> R.drawable.sns_ic_bc_badge_bouncer
        user.hasBadge("topStreamer") && previousIconRes != R.drawable.sns_ic_bc_badge_top -> R.drawable.sns_ic_bc_badge_top
        user.hasBadge("gifter") && previousIconRes != R.drawable.sns_ic_bc_badge_gift -> R.drawable.sns_ic_bc_badge_gift
        else -> 0
    }

    /**
     * Once set, banned stays true for the life of this object.
     */
    override fun clearHighlight() {
        banned = true
    }

    /**
     * Printing gives the wrapped message's text and not the options.
     */
    override fun toString() = chatMessage.toString()
}

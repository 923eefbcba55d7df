/*
 * Adapts an SnsChatMessage into a ParticipantChatMessage for a followed user's message, passing
 * through date, user and text and using the followed-message color for the name. The main icon
 * comes from the user's badges in a fixed priority, while getBadgeIconRes supplies a second badge
 * that differs from the one passed in. It is never highlighted; acknowledged, pinned and muted are
 * local flags, isFollowing is copied once from the user, and level lives in the shared
 * ChatMessageOptions.
 */
package io.wondrous.sns

import androidx.annotation.DrawableRes
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.BotwRank
import io.wondrous.sns.data.model.ChatHighlightType
import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.data.model.levels.Level
import java.util.Date

class FollowChatMessage(
    private val snsChatMessage: SnsChatMessage,
    private val messageText: String?,
    private val chatMessageOptions: ChatMessageOptions
) : ParticipantChatMessage {

    var acknowledged: Boolean = false
    var pinned: Boolean = false
    private var muted: Boolean = false

    override val date: Date
        get() = snsChatMessage.date

    override val user: BadgeInfo
        get() = snsChatMessage.user

    override val isVip: Boolean
        get() = super.isVip

    override val displayName: String
        get() = ""

    @get:DrawableRes
    override val icon: Int
        get() = with(user) {
        return@with when {
            hasBadge("topGifter") -> BadgeUtils.getTopGifterIconRes(getBadgeTier("topGifter"))
            hasBadge("topStreamer") -> R.drawable.sns_ic_bc_badge_top
            hasBadge("bouncer") -> R.drawable.sns_ic_bc_badge_bouncer
            hasBadge("gifter") -> R.drawable.sns_ic_bc_badge_gift
            else -> 0
        }
    }

    override val nameColorRes: Int
        get() = R.color.sns_broadcast_followed_msg

    /**
     * Bouncer badge holders get the bouncer color and everyone else gets the followed-message
     * color, though highlightType stays NONE.
     */
    override val highlightColorRes: Int
        get() = if (user.hasBadge("bouncer")) R.color.sns_bouncer else R.color.sns_broadcast_followed_msg

    override val highlightType: ChatHighlightType
        get() = ChatHighlightType.NONE

    override val text: String?
        get() = messageText

    override val isHost: Boolean
        get() = false

    override val isBroadcaster: Boolean
        get() = false

    override val isModerator: Boolean
        get() = super.isModerator

    override val isSubscriber: Boolean
        get() = false

    override val badgeTier: SnsBadgeTier
        get() = super.badgeTier

    override val isHighlighted: Boolean
        get() = false

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    override val isMuted: Boolean
        get() = muted

    @DrawableRes
    override fun getBadgeIconRes(@DrawableRes iconRes: Int): Int {
        return with(user) {
            when {
                this.hasBadge("bouncer") && iconRes != R.drawable.sns_ic_bc_badge_bouncer -> R.drawable.sns_ic_bc_badge_bouncer
                hasBadge("topStreamer") && iconRes != R.drawable.sns_ic_bc_badge_top -> R.drawable.sns_ic_bc_badge_top
                hasBadge("gifter") && iconRes != R.drawable.sns_ic_bc_badge_gift -> R.drawable.sns_ic_bc_badge_gift
                else -> 0
            }
        }
    }



    override val avatarUrl: String?
        get() = null

    override val isTopGifter: Boolean
        get() = false

    /**
     * Copied once at construction; setting it later does not change the user.
     */
    override var isFollowing: Boolean = user.isFollowing

    override fun toString(): String = snsChatMessage.toString()

    override fun clearHighlight() {
        acknowledged = true
    }

    override val botwRank: BotwRank
        get() = chatMessageOptions.botwRank

    override var level: Level?
        get() = chatMessageOptions.viewerLevel
        set(level) {
            chatMessageOptions.viewerLevel = level
        }


}

/*
 * Adapts an SnsChatMessage into the ParticipantChatMessage contract for a join entry in chat. Text
 * and date come from the constructor and the wrapped message, and the name and highlight both use
 * the join colour. The display name is blank, and there is no highlight type, avatar or highlight.
 * Viewer level and BOTW rank are read from the ChatMessageOptions passed in, which stays protected
 * so subclasses of this open class can reach it. setMuted and isMuted share one private flag.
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

open class JoinChatMessage(
    private val snsChatMessage: SnsChatMessage,
    private val messageText: String?,
    protected val chatMessageOptions: ChatMessageOptions
) : ParticipantChatMessage {

    private var highlighted: Boolean = false
    private var pinned: Boolean = false
    private var muted: Boolean = false

    override val text: String?
        get() {
            return messageText
        }

    override val nameColorRes: Int
        get() {
            return R.color.sns_user_join
        }

    override val isSubscriber: Boolean
        get() {
            return false
        }

    override val date: Date
        get() {
            return snsChatMessage.getDate()
        }

    override val user: BadgeInfo
        get() {
            return snsChatMessage.user
        }

    override val isVip: Boolean
        get() {
            return super.isVip
        }

    /**
     * Writes go into the passed-in options object, so every holder of it sees the new viewerLevel.
     */
    override var level: Level?
        get() {
            return chatMessageOptions.viewerLevel
        }
        set(level) {
            chatMessageOptions.viewerLevel = level
        }

    override val displayName: String
        get() {
            return ""
        }

    override val highlightType: ChatHighlightType
        get() {
            return ChatHighlightType.NONE
        }

    @get:DrawableRes
    override val icon: Int
        get() {
            // Uses the same badge precedence as the gift message (topGifter, topStreamer, then
            // bouncer), but a user with none of them gets 0 instead of a fallback icon.
            val info = user
            return if (info.hasBadge("topGifter")) {
                BadgeUtils.getTopGifterIconRes(info.getBadgeTier("topGifter"))
            } else if (info.hasBadge("topStreamer")) {
                R.drawable.sns_ic_bc_badge_top
            } else if (info.hasBadge("bouncer")) {
                R.drawable.sns_ic_bc_badge_bouncer
            } else {
                0
            }
        }


    override val isBroadcaster: Boolean
        get() {
            return highlighted
        }

    /**
     * Read from user once, at construction; later assignments change only this message.
     */
    override var isFollowing: Boolean = user.isFollowing

    override val isModerator: Boolean
        get() {
            return super.isModerator
        }

    override val badgeTier: SnsBadgeTier
        get() {
            return super.badgeTier
        }

    /**
     * The only writer of the flag that isMuted reports.
     */
    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    override fun setHighlightType(highlightType: ChatHighlightType) {
        super.setHighlightType(highlightType)
    }

    override val highlightColorRes: Int
        get() {
            return R.color.sns_user_join
        }

    override val isMuted: Boolean
        get() {
            return muted
        }

    @DrawableRes
    override fun getBadgeIconRes(badge: Int): Int {
        val bouncer = R.drawable.sns_ic_bc_badge_bouncer
        val bouncerBadgeInfo = user
        // Only the bouncer badge is offered. A bouncer passing any other icon gets the bouncer
        // icon, while passing the bouncer icon itself, or any icon for a non-bouncer, gives 0.
        return if (bouncerBadgeInfo.hasBadge("bouncer") && badge != bouncer) {
            R.drawable.sns_ic_bc_badge_bouncer
        } else 0
    }

    override val username: String?
        get() {
            return super.username
        }

    /**
     * Fixed at false whatever the options say, unlike the gift message, which asks the options per
     * tier.
     */
    override val isHighlighted: Boolean
        get() {
            return false
        }

    override val avatarUrl: String?
        get() {
            return null
        }

    override fun toString(): String {
        return snsChatMessage.toString()
    }

    val subtitle: String?
        get() = null

    override fun clearHighlight() {
        highlighted = false
    }

    override val isTopGifter: Boolean
        get() {
            return false
        }

    override val botwRank: BotwRank?
        get() {
            return chatMessageOptions.botwRank
        }

    override val isHost: Boolean
        get() {
            return pinned
        }
}

/*
 * Adapts a CustomizableGift into the ParticipantChatMessage contract so a gift shows up as a chat
 * entry. Text, date, product id and user are read from the gift or the constructor arguments on
 * each access. The display name and follow flag are captured once, at construction. Viewer level,
 * highlight type and BOTW rank come from the ChatMessageOptions passed in, and level writes go
 * back into that same object. The icon, highlight colour and badge lookups all read user, so the
 * gift must carry a user.
 */
package io.wondrous.sns

import androidx.annotation.DrawableRes
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.BotwRank
import io.wondrous.sns.data.model.ChatHighlightType
import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.CustomizableGift
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.data.model.levels.Level
import java.util.Date

class GiftChatMessage(
    private val snsGiftMessage: CustomizableGift,
    private val messageText: String?,
    private val giftUrl: String?,
    private val chatMessageOptions: ChatMessageOptions
) : ParticipantChatMessage {

    private var highlighted: Boolean = false
    private var muted: Boolean = false
    private var pinned: Boolean = false

    private val giftText: String = snsGiftMessage.text

    /**
     * Captured at construction, so displayName returns this copy instead of asking the gift again.
     */
    private val userName: String = snsGiftMessage.getUserName()

    /** The gift product that was sent. */
    val productId: String
        get() = snsGiftMessage.productId

    /** The image of the gift that was sent. */
    val giftImageUrl: String
        get() = giftUrl.orEmpty()

    override val text: String?
        get() {
            return messageText
        }

    override val nameColorRes: Int
        get() {
            return R.color.sns_broadcast_gift_msg_text
        }

    override val isSubscriber: Boolean
        get() {
            return giftUrl?.isNotEmpty() ?: false
        }

    override val date: Date
        get() {
            return snsGiftMessage.getDate()
        }

    override val user: BadgeInfo
        get() {
            // Throws NullPointerException when the gift has no user. Because isFollowing reads
            // this while the object is being built, such a gift cannot be wrapped at all.
            return snsGiftMessage.user!!
        }

    override val isVip: Boolean
        get() {
            return super.isVip
        }

    /**
     * The options object is held by reference, so setting level here changes viewerLevel for every
     * holder of that same ChatMessageOptions.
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
            return userName
        }

    override val highlightType: ChatHighlightType
        get() {
            return chatMessageOptions.chatHighlightType
        }

    @get:DrawableRes
    override val icon: Int
        get() {
            // The first matching badge wins: topGifter (a tier-specific icon from BadgeUtils),
            // then topStreamer, then bouncer. A sender with none of these gets the plain gift
            // badge.
            val info = user
            return if (info.hasBadge("topGifter")) {
                BadgeUtils.getTopGifterIconRes(info.getBadgeTier("topGifter"))
            } else if (info.hasBadge("topStreamer")) {
                R.drawable.sns_ic_bc_badge_top
            } else if (info.hasBadge("bouncer")) {
                R.drawable.sns_ic_bc_badge_bouncer
            } else {
                R.drawable.sns_ic_bc_badge_gift
            }
        }


    override val isBroadcaster: Boolean
        get() {
            return highlighted
        }

    /**
     * Snapshot of the user's follow state at construction; later assignments change only this
     * message.
     */
    override var isFollowing: Boolean = user.isFollowing

    override val isModerator: Boolean
        get() {
            return true
        }

    override val badgeTier: SnsBadgeTier
        get() {
            return super.badgeTier
        }

    fun setMuted(muted: Boolean) {
        this.pinned = muted
    }

    override fun setHighlightType(type: ChatHighlightType) {
        super.setHighlightType(type)
    }

    override val highlightColorRes: Int
        get() {
            // Bouncers get their own highlight colour, and every other sender gets the gift
            // colour.
            return if (user.hasBadge("bouncer")) R.color.sns_bouncer else R.color.sns_broadcast_gift_msg
        }

    override val isMuted: Boolean
        get() {
            return false
        }

    @DrawableRes
    override fun getBadgeIconRes(@DrawableRes badge: Int): Int {
        val bouncer = R.drawable.sns_ic_bc_badge_bouncer
        val bouncerBadgeInfo = user
        // For a bouncer, any badge except the bouncer icon gives the bouncer icon, and the bouncer
        // icon falls through to the checks below. For a sender with only topStreamer, any badge
        // except the top icon gives the top icon, and the top icon gives the gift icon. For a
        // sender with neither badge, the gift icon gives 0 and anything else gives the gift icon.
        return if (bouncerBadgeInfo.hasBadge("bouncer") && badge != bouncer) {
            R.drawable.sns_ic_bc_badge_bouncer
        } else {
            val topStreamer = "topStreamer"
            if (bouncerBadgeInfo.hasBadge(topStreamer) && badge != R.drawable.sns_ic_bc_badge_top) {
                R.drawable.sns_ic_bc_badge_top
            } else if (badge == R.drawable.sns_ic_bc_badge_gift) 0 else R.drawable.sns_ic_bc_badge_gift
        }
    }

    override val username: String?
        get() {
            return super.username
        }

    override val isHighlighted: Boolean
        get() {
            // Re-evaluated on every read, so it follows later changes to the options' animation
            // setting for the sender's tier.
            val tier = super.badgeTier
            return chatMessageOptions.isAnimationEnabledFor(tier)
        }

    override val avatarUrl: String?
        get() {
            return chatMessageOptions.sourceGroupName
        }

    override fun toString(): String {
        return snsGiftMessage.toString()
    }

    val subtitle: String?
        get() = null

    override fun clearHighlight() {
        highlighted = true
    }

    override val isTopGifter: Boolean
        get() {
            return muted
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

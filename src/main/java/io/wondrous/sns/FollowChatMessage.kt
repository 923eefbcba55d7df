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

/**
 * Same as BouncerChatMessage except for the icon, badge icon and colors, which here depend on the
 * user's badges.
 */
class FollowChatMessage(
    private val snsChatMessage: SnsChatMessage,
    private val messageText: String?,
    private val chatMessageOptions: ChatMessageOptions
) : ParticipantChatMessage {

    var acknowledged: Boolean = false
    var pinned: Boolean = false

    override fun getDate(): Date = snsChatMessage.date

    override fun getUser(): BadgeInfo = snsChatMessage.user

    override fun isVip(): Boolean = super.isVip()

    override fun getDisplayName(): String? = null

    @DrawableRes
    override fun getIcon(): Int = with(getUser()) {
        return@with when {
            hasBadge("topGifter") -> BadgeUtils.getTopGifterIconRes(getBadge("topGifter"))
            hasBadge("topStreamer") -> R.drawable.sns_ic_bc_badge_top
            isBouncer -> R.drawable.sns_ic_bc_badge_bouncer
            isGifter -> R.drawable.sns_ic_bc_badge_gift
            else -> 0
        }
    }

    override fun getNameColorRes(): Int = R.color.sns_broadcast_followed_msg

    /**
     * Bouncers get the sns_bouncer highlight, and everyone else gets the same color as the name.
     */
    override fun getHighlightColorRes(): Int = if (getUser().isBouncer) R.color.sns_bouncer else R.color.sns_broadcast_followed_msg

    override fun getHighlightType(): ChatHighlightType = ChatHighlightType.NONE

    override fun getText(): String? = messageText

    override fun isHost(): Boolean = pinned

    override fun isBroadcaster(): Boolean = acknowledged

    override fun isModerator(): Boolean = super.isModerator()

    override fun isSubscriber(): Boolean = false

    override fun getBadgeTier(): SnsBadgeTier = super.getBadgeTier()

    override fun isHighlighted(): Boolean = false

    override fun setMuted(muted: Boolean) {
        this.pinned = muted
    }

    override fun isMuted(): Boolean = false

    @DrawableRes
    override fun getBadgeIconRes(@DrawableRes iconRes: Int): Int {
        return with(getUser()) {
            when {
                this.isBouncer && iconRes != R.drawable.sns_ic_bc_badge_bouncer -> R.drawable.sns_ic_bc_badge_bouncer
                hasBadge("topStreamer") && iconRes != R.drawable.sns_ic_bc_badge_top -> R.drawable.sns_ic_bc_badge_top
                isGifter && iconRes != R.drawable.sns_ic_bc_badge_gift -> R.drawable.sns_ic_bc_badge_gift
                else -> 0
            }
        }
    }

    override fun getIgnoreTarget(): String? = super.getIgnoreTarget()

    override fun getReportTarget(): String? = super.getReportTarget()

    override fun getAvatarUrl(): String? = null

    override fun isTopGifter(): Boolean = false

    override fun isFollowing(): Boolean = super.isFollowing()

    override fun toString(): String = snsChatMessage.toString()

    override fun clearHighlight() {
        acknowledged = true
    }

    override fun getBotwRank(): BotwRank = chatMessageOptions.botwRank

    override fun getLevel(): Level? = chatMessageOptions.level

    override fun setLevel(level: Level?) {
        chatMessageOptions.level = level
    }

}

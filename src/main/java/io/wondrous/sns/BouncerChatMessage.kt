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
 * Chat entry built from an SnsChatMessage. Date, user and toString come from that message, text
 * from messageText, and rank and level from chatMessageOptions.
 */
class BouncerChatMessage(
    private val snsChatMessage: SnsChatMessage,
    private val messageText: String?,
    private val chatMessageOptions: ChatMessageOptions
) : ParticipantChatMessage {

    var acknowledged: Boolean = false
    var pinned: Boolean = false

    override fun getDate(): Date = snsChatMessage.date

    override fun getUser(): BadgeInfo = snsChatMessage.user

    override fun isVip(): Boolean = super.isVip()

    /**
     * No display name, icon, badge icon or avatar is supplied, and name and highlight colors are
     * both white.
     */
    override fun getDisplayName(): String? = null

    @DrawableRes
    override fun getIcon(): Int = 0

    override fun getNameColorRes(): Int = R.color.sns_white

    override fun getHighlightColorRes(): Int = R.color.sns_white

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
    override fun getBadgeIconRes(@DrawableRes iconRes: Int): Int = 0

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

    /**
     * Writes into chatMessageOptions itself, so anything else holding the same options object sees
     * the new level.
     */
    override fun setLevel(level: Level?) {
        chatMessageOptions.level = level
    }

}

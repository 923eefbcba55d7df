/*
 * Adapts an SnsChatMessage into a ParticipantChatMessage, passing through its date, user and text
 * while fixing almost every display attribute to a plain value: white name and highlight, no icon,
 * avatar or badge icon, and no host, broadcaster, subscriber or top-gifter flag. Its mutable state
 * is the local acknowledged, pinned and muted flags, the isFollowing copy, and the
 * ChatMessageOptions that level reads and writes.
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

class BouncerChatMessage(
    private val snsChatMessage: SnsChatMessage,
    private val messageText: String?,
    private val chatMessageOptions: ChatMessageOptions
) : ParticipantChatMessage {

    /**
     * Set to true by clearHighlight; isHighlighted stays false either way.
     */
    var acknowledged: Boolean = false
    var pinned: Boolean = false
    private var muted: Boolean = false

    override val date: Date
        get() = snsChatMessage.date

    override val user: BadgeInfo
        get() = snsChatMessage.user

    /**
     * Uses the ParticipantChatMessage default rather than a fixed value, as isModerator and
     * badgeTier do.
     */
    override val isVip: Boolean
        get() = super.isVip

    override val displayName: String
        get() = ""

    @get:DrawableRes
    override val icon: Int
        get() = 0

    override val nameColorRes: Int
        get() = R.color.sns_white

    override val highlightColorRes: Int
        get() = R.color.sns_white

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
    override fun getBadgeIconRes(@DrawableRes iconRes: Int): Int = 0



    override val avatarUrl: String?
        get() = null

    override val isTopGifter: Boolean
        get() = false

    /**
     * Copied from user once at construction, so later changes on either side are not seen by the
     * other.
     */
    override var isFollowing: Boolean = user.isFollowing

    override fun toString(): String = snsChatMessage.toString()

    override fun clearHighlight() {
        acknowledged = true
    }

    override val botwRank: BotwRank
        get() = chatMessageOptions.botwRank

    /**
     * Reads and writes viewerLevel on the ChatMessageOptions passed in, so a set is seen by every
     * holder of that same options object.
     */
    override var level: Level?
        get() = chatMessageOptions.viewerLevel
        set(level) {
            chatMessageOptions.viewerLevel = level
        }


}

/*
 * Shows a boost-activated event as a participant chat row. The text is the supplied messageText,
 * user and date are read from the wrapped SnsChatMessage, and both colors are fixed boost
 * resources. Most other values are constant false, null, empty or zero. The only state that
 * changes is the read flag, which drives highlighting.
 */
package io.wondrous.sns.streamerboost

import androidx.annotation.DrawableRes
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.BotwRank
import io.wondrous.sns.data.model.ChatHighlightType
import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.data.model.levels.Level
import java.util.Date

/**
 * A [ParticipantChatMessage] for a boost activated event.
 */
internal data class SnsSpBoostActivatedParticipantChatMessage(
    val snsChatMessage: SnsChatMessage,
    val messageText: String,
    val chatMessageOptions: ChatMessageOptions
) : ParticipantChatMessage {

    /**
     * Starts false, so a new message reports as highlighted until clearHighlight is called. It
     * sits outside the constructor, so data class equals, hashCode and copy ignore it, and a copy
     * starts unread again.
     */
    private var isRead = false

    override val text: String get() = messageText

    override val user: BadgeInfo get() = snsChatMessage.user

    override val isBroadcaster: Boolean
        get() {
            return false
        }

    override val date: Date get() = snsChatMessage.date

    override val isSubscriber: Boolean get() = false

    /**
     * The level is stored on the shared options object, not on this message, so the getter still
     * returns null.
     */
    override var level: Level?
        get() {
            return null
        }
        set(level) {
            // Any other message built with the same ChatMessageOptions instance sees this change.
            chatMessageOptions.viewerLevel = level
        }

    override val icon: Int get() = 0

    override val avatarUrl: String?
        get() {
            return null
        }

    override val displayName: String get() = ""

    override fun clearHighlight() {
        isRead = true
    }

    /**
     * Highlighting only goes one way: once cleared it stays off, because nothing sets isRead back
     * to false.
     */
    override val isHighlighted: Boolean get() = !isRead

    /**
     * A plain mutable field with no link to the user's own following state.
     */
    override var isFollowing: Boolean = false

    override val highlightType: ChatHighlightType get() = ChatHighlightType.NONE

    override val isMuted: Boolean
        get() {
            return false
        }

    override val isHost: Boolean
        get() {
            return false
        }

    override val highlightColorRes: Int get() = R.color.sns_streamer_sp_boost_activated_name_color

    override val nameColorRes: Int get() = R.color.sns_streamer_sp_boost_activated_message_color

    @DrawableRes
    override fun getBadgeIconRes(badgeIndex: Int): Int {
        return 0
    }

    override val botwRank: BotwRank
        get() {
            return BotwRank.NONE
        }

    override val isTopGifter: Boolean
        get() {
            return false
        }
}

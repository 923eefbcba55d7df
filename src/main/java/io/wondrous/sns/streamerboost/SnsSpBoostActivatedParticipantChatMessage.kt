package io.wondrous.sns.streamerboost

import androidx.annotation.DrawableRes
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.BotwRank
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
     * Starts false and only clearHighlight changes it; nothing sets it back to false.
     */
    private var isRead = false

    override fun getText(): String = messageText

    /**
     * User and date come from the wrapped message, but the text comes from messageText.
     */
    override fun getUser(): BadgeInfo = snsChatMessage.user

    override fun isBroadcaster(): Boolean {
        return false
    }

    override fun getDate(): Date = snsChatMessage.date

    override fun isSubscriber(): Boolean = false

    override fun getLevel(): Level? {
        return null
    }

    /**
     * The level is stored on the shared options object, not on this message, so getLevel still
     * returns null.
     */
    override fun setLevel(level: Level) {
        chatMessageOptions.viewerLevel = level
    }

    override fun getIcon(): Int = 0

    override fun getAvatarUrl(): String? {
        return null
    }

    override fun getDisplayName(): String? = null

    override fun clearHighlight() {
        isRead = true
    }

    override fun isHighlighted(): Boolean = isRead

    /**
     * Muting is ignored, so isMuted always reports false.
     */
    override fun setMuted(muted: Boolean) {
        // Do nothing.
    }

    override fun isMuted(): Boolean {
        return false
    }

    override fun isHost(): Boolean {
        return false
    }

    override fun getHighlightColorRes(): Int = R.color.sns_streamer_sp_boost_activated_name_color

    override fun getNameColorRes(): Int = R.color.sns_streamer_sp_boost_activated_message_color

    @DrawableRes
    override fun getBadgeIconRes(badgeIndex: Int): Int {
        return 0
    }

    override fun getBotwRank(): BotwRank {
        return BotwRank.NONE
    }

    override fun isTopGifter(): Boolean {
        return false
    }
}

package io.wondrous.sns

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.BotwRank
import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.data.model.levels.Level

internal class ViewerLevelUpMessage(
    private val snsChatMessage: SnsChatMessage,
    private val messageText: String?,
    private val chatMessageOptions: ChatMessageOptions
) : ParticipantChatMessage {

    override fun getDate() = snsChatMessage.date

    override fun getUser() = snsChatMessage.user

    override fun getText() = messageText

    @ColorRes
    override fun getNameColor(): Int = R.color.sns_white

    private var isLevelUpShown: Boolean = false
    override var isHost: Boolean = false

    /**
     * Clearing the highlight sets the flag that isBroadcaster reports. It is false until this
     * runs.
     */
    override fun clearHighlight() {
        isLevelUpShown = true
    }

    override val isBroadcaster: Boolean
        get() = isLevelUpShown

    /**
     * Stored in the shared options object, so setting it changes the level seen by anything else
     * using those options.
     */
    override var level: Level?
        get() = chatMessageOptions.viewerLevel
        set(value) {
            chatMessageOptions.viewerLevel = value
        }

    override val botwRank: BotwRank
        get() = chatMessageOptions.botwRank

    /**
     * Priority order is bouncer, then top gifter, then gift, otherwise the default name color.
     */
    @get:ColorRes
    override val highlightColor: Int
        get() {
            val user = user
            if (user.isBouncer) {
                return R.color.sns_bouncer
            }
            if (user.hasBadge("topGifter")) {
                return R.color.sns_top_gifter
            }
            return if (user.isGift) {
                R.color.sns_broadcast_gift_msg
            } else {
                R.color.sns_broadcast_name
            }
        }

    @DrawableRes
    override fun getIcon(): Int {
        val user = user
        return when {
            user.hasBadge("topGifter") -> {
                val badgeValue = user.getBadgeValue("topGifter")
                BadgeUtils.getBadgeIcon(badgeValue)
            }
            user.hasBadge("topStreamer") -> R.drawable.sns_ic_bc_badge_top
            user.isBouncer -> R.drawable.sns_ic_bc_badge_bouncer
            user.isGift -> R.drawable.sns_ic_bc_badge_gift
            else -> 0
        }
    }

    @DrawableRes
    override fun getBadgeIcon(@DrawableRes ignoredBadgeRes: Int): Int {
        val user = user
        if (user.isBouncer && ignoredBadgeRes != R.drawable.sns_ic_bc_badge_bouncer) {
            return R.drawable.sns_ic_bc_badge_bouncer
        }
        if (user.hasBadge("topStreamer") && ignoredBadgeRes != R.drawable.sns_ic_bc_badge_top) {
            return R.drawable.sns_ic_bc_badge_top
        }
        if (user.isGift && ignoredBadgeRes != R.drawable.sns_ic_bc_badge_gift) {
            return R.drawable.sns_ic_bc_badge_gift
        }
        return 0
    }

    override fun toString() = snsChatMessage.toString()
}

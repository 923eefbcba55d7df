/*
 * Adapts an SnsChatMessage, with separate text and ChatMessageOptions, to ParticipantChatMessage
 * for a level-up entry. Date and user come from the wrapped message, while highlight type, level
 * and rank come from the options. Broadcaster, subscriber, muted and highlighted flags are always
 * false. Badge colour and icons check badges in fixed orders.
 */
package io.wondrous.sns

import androidx.annotation.ColorRes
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

internal class ViewerLevelUpMessage(
    private val snsChatMessage: SnsChatMessage,
    private val messageText: String?,
    private val chatMessageOptions: ChatMessageOptions
) : ParticipantChatMessage {

    override val date: Date
        get() = snsChatMessage.date

    override val user: BadgeInfo
        get() = snsChatMessage.user

    override val text: String?
        get() = messageText

    @get:ColorRes
    override val nameColorRes: Int
        get() = R.color.sns_white

    /**
     * A null username gives an empty name.
     */
    override val displayName: String
        get() = username.orEmpty()

    override val isHighlighted: Boolean
        get() = false

    /**
     * Copied once from the user at construction, so later changes on either side are not mirrored.
     */
    override var isFollowing: Boolean = user.isFollowing

    override val isSubscriber: Boolean
        get() = false

    override val isMuted: Boolean
        get() = false

    override val highlightType: ChatHighlightType
        get() = chatMessageOptions.chatHighlightType

    override val avatarUrl: String?
        get() = user.avatarUrl

    private var isLevelUpShown: Boolean = false
    override var isHost: Boolean = false

    /**
     * Clearing the highlight sets the level-up shown flag. It is false until this
     * runs.
     */
    override fun clearHighlight() {
        isLevelUpShown = true
    }

    override val isBroadcaster: Boolean
        get() = false

    /**
     * Reads from and writes to the options object, so other holders of the same instance see the
     * change.
     */
    override var level: Level?
        get() = chatMessageOptions.viewerLevel
        set(value) {
            chatMessageOptions.viewerLevel = value
        }

    override val botwRank: BotwRank
        get() = chatMessageOptions.botwRank

    @get:ColorRes
    override val highlightColorRes: Int
        get() {
            val user = user
            if (user.hasBadge("bouncer")) {
                return R.color.sns_bouncer
            }
            if (user.hasBadge("topGifter")) {
                return R.color.sns_top_gifter
            }
            return if (user.hasBadge("gifter")) {
                R.color.sns_broadcast_gift_msg
            } else {
                R.color.sns_broadcast_name
            }
        }

    @get:DrawableRes
    override val icon: Int
        get() {
            val user = user
            // Priority differs from the colour: topGifter with a tier-based icon, then
            // topStreamer, bouncer and gifter. Otherwise it returns 0, which is not a resource id.
            return when {
                user.hasBadge("topGifter") -> {
                    BadgeUtils.getTopGifterIconRes(user.getBadgeTier("topGifter"))
                }
                user.hasBadge("topStreamer") -> R.drawable.sns_ic_bc_badge_top
                user.hasBadge("bouncer") -> R.drawable.sns_ic_bc_badge_bouncer
                user.hasBadge("gifter") -> R.drawable.sns_ic_bc_badge_gift
                else -> 0
            }
        }

    @DrawableRes
    override fun getBadgeIconRes(@DrawableRes ignoredBadgeRes: Int): Int {
        val user = user
        if (user.hasBadge("bouncer") && ignoredBadgeRes != R.drawable.sns_ic_bc_badge_bouncer) {
            return R.drawable.sns_ic_bc_badge_bouncer
        }
        if (user.hasBadge("topStreamer") && ignoredBadgeRes != R.drawable.sns_ic_bc_badge_top) {
            return R.drawable.sns_ic_bc_badge_top
        }
        if (user.hasBadge("gifter") && ignoredBadgeRes != R.drawable.sns_ic_bc_badge_gift) {
            return R.drawable.sns_ic_bc_badge_gift
        }
        return 0
    }

    override fun toString() = snsChatMessage.toString()
}

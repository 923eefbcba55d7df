package io.wondrous.sns.data.model.broadcast.chat

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.BotwRank
import io.wondrous.sns.data.model.ChatHighlightType
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.levels.Level
import java.util.Date

/**
 * The default getters read everything from user. When user is null, fullName and username give
 * null, isVip, isTopGifter and isModerator give false, and badgeTier gives SnsBadgeTier.TIER_NONE.
 * isTopGifter and badgeTier both key on the literal "topGifter", so renaming one without the other
 * makes the badge flag and the tier disagree.
 */
interface ParticipantChatMessage : ChatMessage {
    /**
     * @return message timestamp
     */
    val date: Date

    /**
     * Returns the display name for this particular message, this can potentially differ from `getUserDisplayName`
     * The return string also cannot be directly passed to `getTierFor`
     * to determine the corresponding [SnsBadgeTier]
     *
     * @return this particular user display name
     */
    val displayName: String

    /**
     * Gets full name from `user` attribute, doesn't have to match with one returned by `getDisplayName`
     *
     * @return user display name, can be different from `getDisplayName`
     */
    val fullName: String?
        get() = user?.fullName

    /**
     * Gets username from `user` attribute, match `getDisplayName`
     *
     * @return username attribute
     */
    val username: String?
        get() = user?.firstName

    /**
     * @return message user attribute
     */
    val user: BadgeInfo?

    /**
     * Detect if chat message is highlighted
     *
     * @return `true` if highlighted so can be spotted by viewer
     */
    val isHighlighted: Boolean

    /**
     * Detect if chat message is a result of some follower-only action
     *
     * @return `true` if message author is user following broadcaster
     */
    var isFollowing: Boolean

    /**
     * Detect if user is regular fan if subscriber badge is present
     *
     * @return `true` if message sender is regular subscriber
     */
    val isSubscriber: Boolean

    /**
     * Detect if user is VIP fan if VIP badge is present
     *
     * @return `true` if message sender is VIP fan
     */
    val isVip: Boolean
        get() = user?.isVerified ?: false

    /**
     * Detect if user is broadcaster to show broadcaster chat badge
     *
     * @return `true` if message sender is broadcaster
     */
    val isBroadcaster: Boolean

    /**
     * Detect if user is top gifter to show top gifter chat badge
     *
     * @return `true` if message sender is top gifter
     */
    val isTopGifter: Boolean
        get() = user?.hasBadge("topGifter") ?: false

    /**
     * Detect if user is moderator to show moderator chat badge
     *
     * @return `true` if message sender is moderator
     */
    val isModerator: Boolean
        get() = user?.isModerator ?: false

    /**
     * Check the top gifter badge tier attribute if top gifter
     *
     * @return [SnsBadgeTier] associated with user
     */
    val badgeTier: SnsBadgeTier
        get() = user?.getBadgeTier("topGifter") ?: SnsBadgeTier.TIER_NONE

    /**
     * Determine if this user slow mode duration
     *
     * @return `true` to display chat message with slow mode timer attached below
     */
    val isMuted: Boolean

    /**
     * The chat's participants by user id, handed to each message as it is added to the list. A
     * message reads its sender's badges from [user]; one that takes them from the chat's
     * participants overrides this.
     */
    fun setParticipantBadges(badges: Map<String, BadgeInfo>) {}

    /**
     * Called by Chat UI when needed to clear the highlighting of this message
     */
    fun clearHighlight()

    /**
     * Override this to set your own color for TextView with messages
     *
     * @return resolved color for text view
     */
    val nameColorRes: Int
        /**
         * @return resource id for color to TextView with messages
         */
        @ColorRes get

    /**
     * Resource id for TextView icons, can be different based on message highlighting
     * `index` parameter points to usual badge in chat/title index in `getIconDrawableIds`
     *
     * @param index of base badges icon resources
     * @return corresponding to index resource id
     */
    @DrawableRes
    fun getBadgeIconRes(index: Int): Int

    /**
     * Highlighted messages can have different color applied
     *
     * @return resolved color for text view
     */
    @get:ColorRes
    val highlightColorRes: Int

    /**
     * This has no default, so every implementation must supply it. setHighlightType below is a
     * no-op by default, so a set type shows up here only if the implementation overrides both.
     * clearHighlight has no default either.
     */
    val highlightType: ChatHighlightType

    /**
     * Does nothing by default.
     */
    fun setHighlightType(highlightType: ChatHighlightType) {}

    /**
     * Message author level. Can be null. It set in case is regular chat message.
     *
     * @return message author level.
     */
    var level: Level?

    /**
     * Message author BOTW rank. Can be null. It set in case is regular chat message.
     *
     * @return message author BOTW rank.
     */
    val botwRank: BotwRank?

    val avatarUrl: String?

    /**
     * Message author is host or not. It set in case is regular chat message
     *
     * @return if message is from host of the stream.
     */
    val isHost: Boolean

    /**
     * This has no default and must return a drawable resource id. Unlike the badge flags, it is
     * not derived from user.
     */
    @get:DrawableRes
    val icon: Int
}

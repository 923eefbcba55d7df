package io.wondrous.sns.data.parse.converters

import com.parse.ParseException
import io.wondrous.sns.api.parse.model.ParseSnsChatMessage
import io.wondrous.sns.api.parse.model.ParseSnsGift
import io.wondrous.sns.api.parse.model.ParseSnsParticipant
import io.wondrous.sns.api.parse.model.ParseSnsTagDetails
import io.wondrous.sns.api.parse.model.ParseSnsVideo
import io.wondrous.sns.api.parse.response.ParseVideosResponse
import io.wondrous.sns.data.exception.UnauthorizedException
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.CustomizableGift
import io.wondrous.sns.data.model.DataSnsChat
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.ObjectCollection
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.SnsChat
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.SnsGiftAward
import io.wondrous.sns.data.model.discover.DiscoverCardType
import io.wondrous.sns.data.model.discover.DiscoverItem
import io.wondrous.sns.data.model.discover.DiscoverLayoutType
import sns.tags.data.model.Tag
import java.util.Date

/**
 * Turns the Parse server's objects into the live library's models.
 */
class ParseModelConverter {

    /** A tag by its object id, with its name and, for an image tag, its image. */
    fun convertTags(tags: List<ParseSnsTagDetails>): List<Tag> =
        tags.map { Tag(it.objectId, it.getString("name").orEmpty(), it.getString("imageUrl")) }

    /** A page of broadcasts. */
    fun toObject(response: Map<String, Any>): ParseVideosResponse = ParseVideosResponse(response)

    /**
     * The discover sections, each a page of broadcasts shown with its "cardType" and "layoutType"
     * (their names), "title" and "source"; the sections come as one page.
     */
    fun toObject(response: List<Map<String, Any>>): Page<DiscoverItem> = Page(
        response.map {
            DiscoverItem(
                DiscoverCardType.valueOf(it["cardType"] as String),
                it["title"] as? String ?: "",
                it["source"] as? String ?: "",
                DiscoverLayoutType.valueOf(it["layoutType"] as String),
                toPage(ParseVideosResponse(it).toModel())
            )
        },
        null
    )

    fun toBroadcast(response: Map<String, Any>): Broadcast = ParseSnsVideo(response)

    fun toScoredCollection(collection: ObjectCollection): Page<MetadataItem> = toPage(collection)

    /** An invalid session is the library's [UnauthorizedException]; other failures stay as they are. */
    fun toException(throwable: Throwable): Throwable =
        if (throwable is ParseException && throwable.code == ParseException.INVALID_SESSION_TOKEN) {
            UnauthorizedException(throwable.code).apply { initCause(throwable) }
        } else {
            throwable
        }

    /** A chat participant. */
    fun toModel(participant: ParseSnsParticipant): BadgeInfo = ParseParticipantModel(this, participant)

    /** A chat's message, sent by its "participant". */
    fun toModel(message: ParseSnsChatMessage): SnsChatMessage = object : SnsChatMessage {
        private val sender = toModel(message.getParseObject("participant") as ParseSnsParticipant)

        // The chat the message is in, as the chat list matches it against its chat (and the boost
        // message gives its broadcast's id).
        override fun getName(): String = message.getString("chatName").orEmpty()

        override fun getDate(): Date = message.createdAt ?: Date()

        override fun getDisplayName(): String? = sender.firstName

        override fun getUser(): BadgeInfo = sender

        override fun getSubtitle(): String? = message.getString("subtitle")

        override fun getFullName(): String? = sender.fullName

        override fun getType(): String = message.getString("type") ?: "text"

        override fun getText(): String = message.getString("text").orEmpty()

        override fun toString(): String = getText()
    }

    /** A gift sent in a chat, by its "participant". */
    fun toModel(gift: ParseSnsGift): CustomizableGift = object : CustomizableGift {
        override fun getText(): String = gift.getString("text").orEmpty()

        override fun getUserName(): String = gift.getString("userName").orEmpty()

        override fun getDate(): Date = gift.createdAt ?: Date()

        override fun getUser(): BadgeInfo? = (gift.getParseObject("participant") as? ParseSnsParticipant)?.let(::toModel)

        override fun getSenderId(): String = gift.getString("senderId").orEmpty()

        override fun getProductId(): String = gift.getString("productId").orEmpty()

        override fun getReceiverId(): String = gift.getString("receiverId").orEmpty()

        override fun getAward(): SnsGiftAward? = null
    }

    /** A chat by its "name", private or not ("isPrivate"). */
    fun toChat(chat: Map<String, Any?>): SnsChat = DataSnsChat(chat["name"] as String, chat["isPrivate"] as? Boolean ?: false)
}

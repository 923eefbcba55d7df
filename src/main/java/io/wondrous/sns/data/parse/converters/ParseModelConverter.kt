package io.wondrous.sns.data.parse.converters

import com.parse.ParseException
import io.wondrous.sns.api.parse.model.ParseSnsTagDetails
import io.wondrous.sns.api.parse.model.ParseSnsVideo
import io.wondrous.sns.api.parse.response.ParseVideosResponse
import io.wondrous.sns.data.exception.UnauthorizedException
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.ObjectCollection
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.discover.DiscoverCardType
import io.wondrous.sns.data.model.discover.DiscoverItem
import io.wondrous.sns.data.model.discover.DiscoverLayoutType
import sns.tags.data.model.Tag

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
}

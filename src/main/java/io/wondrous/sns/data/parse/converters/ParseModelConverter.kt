package io.wondrous.sns.data.parse.converters

import io.wondrous.sns.api.parse.model.ParseSnsTagDetails
import sns.tags.data.model.Tag

/**
 * Turns the Parse server's objects into the live library's models.
 */
class ParseModelConverter {

    /** A tag by its object id, with its name and, for an image tag, its image. */
    fun convertTags(tags: List<ParseSnsTagDetails>): List<Tag> =
        tags.map { Tag(it.objectId, it.getString("name").orEmpty(), it.getString("imageUrl")) }
}

@file:JvmName("ContentResourceKt")

package de.renmezo.oasisplayer.player_api

import de.renmezo.oasisjsbridge.JsonObjectWrapper

/**
 * Small helper method to get thumbnail or poster from content resource
 */
fun ContentResource.getThumbnailOrPoster(): String? {
    // A blank thumbnail counts as absent and falls back to poster; a blank poster gives null.
    val thumbnail = thumbnail?.takeIf { it.isNotBlank() }

    if (thumbnail != null) {
        return thumbnail
    } else {
        val poster = poster
        return if (poster.isNullOrBlank()) null else poster
    }
}

/**
 * Converts list of content resources to list of JsonObjectWrappers
 */
fun List<ContentResource>.toJsonWrappers(): ArrayList<JsonObjectWrapper> {
    // Output order follows the input; an empty list gives an empty ArrayList.
    return map { JsonObjectWrapper(it.toJsonString()) }.toCollection(ArrayList())
}

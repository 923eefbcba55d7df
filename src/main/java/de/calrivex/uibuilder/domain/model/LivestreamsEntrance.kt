/*
 * Immutable entrance content: title, description, a separate video description and its video list.
 */
package de.calrivex.uibuilder.domain.model

data class LivestreamsEntrance(
    val displayName: String,
    val description: String,
    val videoDescription: String,
    val videos: List<Video>,
) {
    data class Video(
        val thumbnailUrl: String,
        val videoUrl: String,
    )
}

/*
 * Holds an entrance page's texts and its videos, each a thumbnail link and a video link.
 */
package de.calrivex.vpaas.ui

data class EntrancePageData(
    val displayName: String,
    val description: String,
    val videoDescription: String,
    val videos: List<Video>
) {
    data class Video(
        val thumbnailUrl: String,
        val videoUrl: String,
    )
}

package de.calrivex.showdetails.ui

/**
 * A thumbnail URL and a video URL, both stored as plain strings without validation.
 */
data class ContentVideo(
    val thumbnailUrl: String,
    val videoUrl: String,
)

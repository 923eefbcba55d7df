/*
 * Holds a video player's state: active, visible and an optional URL.
 */
package de.calrivex.mediaPlayer.domain.model

data class VideoPlayerData(
    val isActive: Boolean,
    val isVisible: Boolean,
    val videoUrl: String?
)

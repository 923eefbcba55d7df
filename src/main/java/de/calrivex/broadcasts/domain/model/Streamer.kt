package de.calrivex.broadcasts.domain.model

/**
 * Describes the streamer of a [Broadcast] instance.
 */
data class Streamer(
    val name: String,
    val profileImageUrl: String?
)

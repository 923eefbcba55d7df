package de.calrivex.broadcasts.domain.model

/**
 * Describes a streamed "Broadcast" which contains all critical information about it.
 */
data class Broadcast(
    val id: String,
    val totalViewers: Int,
    val tags: List<Tag>,
    val badges: List<Badge>,
    val streamer: Streamer
)

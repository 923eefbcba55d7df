package de.calrivex.broadcasts.domain.model

/**
 * A tag of a [Broadcast] (for example a topic like "#news"): its id and display name.
 */
data class Tag(
    val id: String,
    val name: String,
)

/*
 * Immutable value pairing a named, typed media item with its title-and-description sections.
 */
package de.calrivex.uibuilder.domain.model

data class AdditionalContent(
    val displayName: String,
    val type: ContentType,
    val thumbnailUrl: String,
    val videoUrl: String,
    val data: List<FaqContentSection>,
)

package de.calrivex.showdetails.ui

/**
 * A titled content page that pairs one video with an ordered list of text sections.
 */
data class AdditionalContentPage(
    val title: String,
    val video: ContentVideo,
    val sections: List<ContentSection>,
)

package de.calrivex.showdetails.ui

/**
 * One titled block of text, used as an entry of AdditionalContentPage sections.
 */
data class ContentSection(
    val title: String,
    val text: String,
)

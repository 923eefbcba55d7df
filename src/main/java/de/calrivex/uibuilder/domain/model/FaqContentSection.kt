/*
 * Immutable pair of a section title and its description text.
 */
package de.calrivex.uibuilder.domain.model

data class FaqContentSection(
    val title: String,
    val description: String
)

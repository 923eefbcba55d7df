/*
 * Enumerates the two publish states: published or draft.
 */
package de.calrivex.uibuilder.domain.model

enum class PublishType {
    PUBLISHED,
    DRAFT
}

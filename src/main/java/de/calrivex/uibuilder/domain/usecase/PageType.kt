/*
 * Chooses which screen variant the section query builds for a format.
 */
package de.calrivex.uibuilder.domain.usecase

enum class PageType {
    SHOW_DETAILS,
    CANDIDATE
}

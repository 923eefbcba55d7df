/*
 * Enumerates two component groups, each carrying a fixed lowercase string tag.
 */
package de.calrivex.uibuilder.domain.model

enum class ComponentGroup(val tag: String) {
    MAIN(tag = "main"),
    SURVEY(tag = "survey"),
}

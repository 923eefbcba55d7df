/*
 * Immutable pairing of a target screen with a component group.
 */
package de.calrivex.uibuilder.domain.model

data class UIComponentsInfo(
    val screen: UIComponentScreen,
    val componentGroup: ComponentGroup,
)

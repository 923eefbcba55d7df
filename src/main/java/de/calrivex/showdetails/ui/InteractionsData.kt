package de.calrivex.showdetails.ui

/**
 * Wraps the ordered section list that mapInteractions builds, one entry per input section
 * component.
 */
data class InteractionsData(
    val sections: List<InteractionSection>,
)

package de.calrivex.showdetails.ui

import de.calrivex.home.ui.components.lane.LaneItem

data class TalentSection(
    val displayName: String,
    val talents: List<LaneItem.Talent>
) : InteractionSection, ImmediatelyOpenable {
    /**
     * Equals the talent count, so an empty list gives 0.
     */
    override val position: Int get() {
        return talents.size
    }

    // Index of the first talent to open right away, or -1 if there is none.
    override val index: Int get() {
        return talents.indexOfFirst { it.openImmediately }
    }
}

package de.renmezo.eve_core.tracking

import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.model.Dimension

/**
 * Static helpers for interaction/voting tracking events.
 */
object VotingTracker {

    /**
     * Build the standard interaction event properties map.
     * Values are raw Any values for Tracker.trackEvent().
     */
    fun buildEventProperties(
        state: ScreenState,
        interactionQuestion: String?,
        stepType: String?,
    ): Map<String, Any?> {
        // Null show id and step type become "", a null question becomes "Unknown"; interactionId
        // is passed unchanged.
        return mapOf(
            "formatId" to (state.tvShowId ?: ""),
            "interactionQuestion" to (interactionQuestion ?: "Unknown"),
            "interactionId" to state.interactionId,
            "stepType" to (stepType ?: ""),
        )
    }

    /**
     * Track an interaction option click.
     */
    fun trackInteractionOptionClick(dimensions: List<Dimension>) {
        // An empty selection sends no event at all.
        if (dimensions.isEmpty()) return
        // Each dimension falls back label, then icon, then id, and the value is a list, e.g.
        // ["Yes", "star"].
        val option = dimensions.map { it.label ?: it.icon ?: it.id }
        Tracker.trackEvent("Interaction Option Click", mapOf("interactionOption" to option))
    }
}

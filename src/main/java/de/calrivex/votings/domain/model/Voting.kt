/*
 * Holds a voting's Teaser entry point, its InteractionLink and its background colour as a hex
 * string.
 */
package de.calrivex.votings.domain.model

import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.eve_core.model.Teaser

data class Voting(
    val entryPoint: Teaser,
    val interactionLink: InteractionLink,
    val backgroundColorHex: String
) {
    /**
     * Returns true if any tag id on the entry point equals sectionId exactly, compared
     * case-sensitively.
     */
    fun containsTag(sectionId: String): Boolean {
        return entryPoint.tags.map { it.id }.contains(sectionId)
    }
}

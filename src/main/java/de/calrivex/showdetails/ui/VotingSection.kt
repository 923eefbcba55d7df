/*
 * Voting lane section that orders its interaction previews first and its characters after, so
 * position counts both lists and index refers to that combined order.
 */
package de.calrivex.showdetails.ui

import de.calrivex.character.ui.CharacterPreview
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState

data class VotingSection(
    val displayName: String,
    val interactions: List<InteractionPreviewViewState>,
    val characters: List<Character>
) : InteractionSection, ImmediatelyOpenable {
    override val position: Int get() {
        return characters.size + interactions.size
    }

    // Characters are placed after the interactions, so their index is offset by the interaction count.
    override val index: Int get() {
        // Interactions take priority, so a flagged interaction is returned without checking the
        // characters.
        val indexOfFirstInteraction = interactions.indexOfFirst { it.openImmediately }
        if (indexOfFirstInteraction != -1) return indexOfFirstInteraction

        val indexOfFirstCharacter = characters.indexOfFirst { it.openImmediately }
        // For example, with 3 interactions and the second character flagged, this returns 1 + 3 =
        // 4.
        if (indexOfFirstCharacter != -1) return indexOfFirstCharacter + interactions.size

        // Same miss value as indexOfFirst when nothing is flagged.
        return -1
    }

    data class Character(
        val characterPreview: CharacterPreview,
        val openImmediately: Boolean
    )
}

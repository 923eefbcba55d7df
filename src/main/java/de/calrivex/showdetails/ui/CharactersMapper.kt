/*
 * Turns voting metadata into character entries for the voting section, keeping only candidates
 * tagged with format details and marking the selected one.
 */
package de.calrivex.showdetails.ui

import de.calrivex.votings.domain.model.VotingMetadata
import de.calrivex.votings.domain.model.VotingMetadataType
import de.calrivex.votings.domain.model.VotingTag

internal fun mapCharacters(
    list: List<VotingMetadata>,
    `selectedId`: String,
    `viewModel`: ShowDetailsViewModel,
): List<VotingSection.Character> {
    val `candidates`: List<VotingMetadata> = list.filter {
        it.type == VotingMetadataType.CANDIDATE &&
                it.tags.contains(VotingTag.FORMAT_DETAILS.id)
    }
    val characters = candidates.map { viewModel.characterPreviewMapper.map(it) }
    // Matching uses exact id equality, so an unknown selectedId leaves every entry unselected.
    return characters.map { VotingSection.Character(it, it.id == selectedId) }
}

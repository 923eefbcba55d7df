/*
 * Declares the contract for turning voting metadata into a character preview.
 */
package de.calrivex.character.mapper

import de.calrivex.character.ui.CharacterPreview
import de.calrivex.votings.domain.model.VotingMetadata

interface CharacterPreviewMapper {

    fun map(metadata: VotingMetadata): CharacterPreview
}

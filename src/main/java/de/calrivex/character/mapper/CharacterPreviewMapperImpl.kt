/*
 * Builds a character preview from voting metadata, choosing the person image whenever a person
 * name exists and the general image otherwise.
 */
package de.calrivex.character.mapper

import de.calrivex.character.ui.CharacterPreview
import de.calrivex.votings.domain.model.VotingMetadata

class CharacterPreviewMapperImpl : CharacterPreviewMapper {

    override fun map(metadata: VotingMetadata): CharacterPreview {
        val name = metadata.personName
        val image =
            if (name != null) metadata.personImage
            else metadata.image

        return CharacterPreview(
            id = metadata.id,
            contextId = metadata.contextId,
            maskName = metadata.label ?: "",
            characterName = metadata.personName,
            imageUrl = image,
            tags = metadata.tags
        )
    }
}

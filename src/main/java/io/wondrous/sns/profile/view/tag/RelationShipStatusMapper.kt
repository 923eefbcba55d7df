/*
 * Maps a relationship status string to tag text through the converter's formatter, turning a null
 * formatter result into an empty string.
 */
package io.wondrous.sns.profile.view.tag

internal class RelationShipStatusMapper(private val converter: SnsProfileToTagConverter) : (String) -> String {
    override fun invoke(relationshipStatus: String): String {
        return converter.formatters.relationshipStatusFormatter.formatRelationshipStatus(converter.context, relationshipStatus).orEmpty()
    }
}

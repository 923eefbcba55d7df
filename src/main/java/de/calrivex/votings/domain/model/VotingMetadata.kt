/*
 * Descriptive data for a voting. Only id, contextId, tags and type are required. All other fields
 * may be null.
 */
package de.calrivex.votings.domain.model

data class VotingMetadata(
    val id: String,
    val contextId: String,
    val showId: String?,
    val description: String?,
    val label: String?,
    val image: String?,
    val personName: String?,
    val personImage: String?,
    val tags: List<String>,
    val type: VotingMetadataType
)

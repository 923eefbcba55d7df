/*
 * The kinds of voting metadata, each with a lowercase string value that getType returns.
 */
package de.calrivex.votings.domain.model

enum class VotingMetadataType(private val type: String) {
    CANDIDATE("candidate"),
    UNKNOWN("unknown");

    fun getType() = this.type

    companion object
}

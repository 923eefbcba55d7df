/*
 * Contract for a voting client: connect, disconnect, pause and resume calls, plus votings and
 * metadata flows keyed by context and token.
 */
package de.calrivex.votings.client

import de.calrivex.votings.domain.model.Voting
import de.calrivex.votings.domain.model.VotingMetadata
import kotlinx.coroutines.flow.Flow

interface VotingClientWrapper {

    fun connect()
    fun disconnect()
    fun pause()
    fun resume()

    /**
     * themeId may be null; background colors are passed as strings.
     */
    fun queryVotings(
        votingContext: String,
        authToken: String,
        themeId: String?,
        interactionBackgroundColors: List<String>
    ): Flow<List<Voting>>

    fun queryMetadata(votingContext: String, authToken: String): Flow<List<VotingMetadata>>
}

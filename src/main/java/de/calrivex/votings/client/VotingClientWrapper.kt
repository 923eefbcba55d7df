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
     * The token goes with each query rather than with connect, so every call must supply it.
     */
    fun queryVotings(
        contextId: String,
        showId: String,
        token: String,
        tags: List<String>
    ): Flow<List<Voting>>

    fun queryMetadata(contextId: String, token: String): Flow<List<VotingMetadata>>
}

/*
 * Declares what callers need from a voting backend: per-context votings and metadata, which both
 * take a context and auth token, a merged view across contexts, and connection control through
 * pause, resume, refresh and reset.
 */
package de.calrivex.votings.source

import de.calrivex.votings.domain.model.Voting
import de.calrivex.votings.domain.model.VotingMetadata
import de.calrivex.votings.domain.model.VotingWithContext
import kotlinx.coroutines.flow.Flow

public interface VotingSource {

    public fun getActiveVotings(
        votingContext: String,
        authToken: String,
        entryPoint: String?,
        interactionBackgroundColors: List<String>,
    ): Flow<List<Voting>>

    public fun observeMetadata(votingContext: String, authToken: String): Flow<List<VotingMetadata>>

    /**
     * Takes no context or token, so it covers whatever contexts were already requested through
     * getActiveVotings.
     */
    public fun getAllActiveVotings(): Flow<List<VotingWithContext>>

    public fun pause()

    public fun resume()

    public fun refresh()

    public fun reset()

}

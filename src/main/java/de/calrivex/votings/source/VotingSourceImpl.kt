/*
 * Serves votings from a client wrapper and caches one shared flow per context. getActiveVotings
 * fills the cache and counts emissions; getAllActiveVotings watches that count to rebuild its
 * merge. Connection calls go to the wrapper, and reset also empties the cache.
 */
package de.calrivex.votings.source

import de.calrivex.core.utils.shareReplayLatest
import de.calrivex.votings.client.VotingClientWrapper
import de.calrivex.votings.domain.model.Voting
import de.calrivex.votings.domain.model.VotingMetadata
import de.calrivex.votings.domain.model.VotingWithContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

internal class VotingSourceImpl(
    private val votingClientWrapper: VotingClientWrapper,
) : VotingSource {

    /**
     * Insertion-ordered, so merged output follows the order in which contexts were first
     * requested.
     */
    private val flowsByContext = mutableMapOf<String, Flow<List<Voting>>>()

    // Increased on every emitted voting list; getAllActiveVotings re-combines the cached flows whenever it changes.
    private val activeCount = MutableStateFlow(0)

    override fun getActiveVotings(
        votingContext: String,
        authToken: String,
        entryPoint: String?,
        interactionBackgroundColors: List<String>
    ): Flow<List<Voting>> {
        // Only the first call per context builds the flow, and later calls reuse it, ignoring
        // their token, entry point and colours.
        return flowsByContext.getOrPut(votingContext) {
            // Shared so all subscribers of a context use one upstream query, kept for 100 ms after
            // the last one leaves.
            votingClientWrapper
                .queryVotings(votingContext, authToken, entryPoint, interactionBackgroundColors)
                .onEach { activeCount.getAndUpdate { it + 1 } }
                .shareReplayLatest(
                    SharingStarted.WhileSubscribed(100, 0)
                )
        }

    }

    /**
     * Maps to the wrapper's disconnect, whereas reset uses the wrapper's pause.
     */
    override fun pause() {
        votingClientWrapper.disconnect()
    }

    override fun resume() {
        votingClientWrapper.connect()
    }

    override fun observeMetadata(
        votingContext: String,
        authToken: String
    ): Flow<List<VotingMetadata>> {
        return votingClientWrapper.queryMetadata(votingContext, authToken)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun getAllActiveVotings(): Flow<List<VotingWithContext>> {
        // Each count change cancels the previous merge and combines the current entries, so new
        // contexts join in. Example: context a with two votings and b with one give a, a, b once
        // both have emitted.
        return activeCount.flatMapLatest {
            combine(
                flowsByContext.map { (context, votingFlow) ->
                    votingFlow.map { votings ->
                        votings.map { VotingWithContext(it, context) }
                    }
                }
            ) { it.toList().flatten() }
        }
    }

    override fun refresh() {
        // Suspends and restarts the clients' API, so they reload and keep delivering updates.
        votingClientWrapper.disconnect()
        votingClientWrapper.connect()
    }

    override fun reset() {
        // The session's clients are closed (unsubscribed) before the interactions SDK is reset.
        votingClientWrapper.pause()
        votingClientWrapper.resume()
        // Cleared last, so the next getActiveVotings call builds fresh flows.
        flowsByContext.clear()
    }

}

/*
 * Holds the metadata list for one interaction and maps Android lifecycle events onto the voting
 * client API, suspending, resuming or ending that interaction's subscription.
 */
package de.renmezo.eve_core.metadata

import io.reactivex.subjects.BehaviorSubject

import de.renmezo.eve_core.LifeCycleState
import de.renmezo.eve_core.VotingClientApi

import de.renmezo.eve_core.model.InteractionId

class MetadataClient(
    val interactionId: InteractionId,
    var metadatas: List<Metadata>,
    private val votingClientApi: VotingClientApi
) {
    var debugEnabled = false

    /**
     * A BehaviorSubject replays its latest list to each new subscriber; created empty, it has no
     * value until one is pushed.
     */
    val metadataSubject: BehaviorSubject<List<Metadata>> = BehaviorSubject.create<List<Metadata>>()

    fun handleLifeCycleState(state: LifeCycleState) {
        when (state) {
            LifeCycleState.ON_RESUME -> {
                votingClientApi.resume()
            }
            LifeCycleState.ON_PAUSE -> {
                votingClientApi.suspend()
            }
            // Only destroy ends the subscription, by the raw interaction id; pause and resume just
            // suspend and restart the client.
            LifeCycleState.ON_DESTROY -> {
                votingClientApi.unsubscribe(interactionId.value)
            }
        }
    }

    override fun toString(): String {
        return "Metadataclient: $metadatas"
    }
}

/*
 * Re-emits the stored-token flow through TokenFlowCollector, so each stored null becomes a fetched
 * token or an empty string.
 */
package de.calrivex.firebase.source

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TokenFlow(
    private val flow: Flow<String?>,
    private val source: FirebaseTokenSourceImpl
) : Flow<String?> {

    suspend override fun collect(collector: FlowCollector<String?>) {
        flow.collect(
            TokenFlowCollector(collector, source)
        )
    }
}

/*
 * Replaces each null upstream value with a freshly fetched token.
 */
package de.calrivex.firebase.source

import kotlinx.coroutines.flow.FlowCollector

class TokenFlowCollector(
    private val collector: FlowCollector<String?>,
    private val source: FirebaseTokenSourceImpl
) : FlowCollector<String?> {

    suspend override fun emit(value: String?) {
        // A null fetch result also becomes an empty string, so nothing emitted downstream is null.
        val newValue = value ?: source.wrapper.fetchToken().orEmpty()

        collector.emit(newValue)
    }

}

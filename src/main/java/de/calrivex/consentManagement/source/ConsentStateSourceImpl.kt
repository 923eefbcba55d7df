/*
 * Backs the contract with a single shared flow, so every state passed to publish is emitted to
 * whoever collects getConsentStates.
 */
package de.calrivex.consentManagement.source

import de.calrivex.consentManagement.model.ConsentState
import de.calrivex.core.utils.createStateSharedFlow

class ConsentStateSourceImpl : ConsentStateSource {
    private val consentStates = createStateSharedFlow<ConsentState>()

    override fun getConsentStates() = consentStates

    override suspend fun publish(consentState: ConsentState) {
        consentStates.emit(consentState)
    }
}

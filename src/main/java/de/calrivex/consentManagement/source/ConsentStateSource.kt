/*
 * Contract for a consent-state channel: readers collect the returned shared flow, and writers
 * suspend while publishing.
 */
package de.calrivex.consentManagement.source

import de.calrivex.consentManagement.model.ConsentState
import kotlinx.coroutines.flow.MutableSharedFlow

interface ConsentStateSource {
    fun getConsentStates(): MutableSharedFlow<ConsentState>

    suspend fun publish(consentState: ConsentState)
}

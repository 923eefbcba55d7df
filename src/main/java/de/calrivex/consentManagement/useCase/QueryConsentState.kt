/*
 * Query use case returning the source's mutable shared flow itself, so holders can collect consent
 * states or emit into it.
 */
package de.calrivex.consentManagement.useCase

import de.calrivex.consentManagement.model.ConsentState
import de.calrivex.consentManagement.source.ConsentStateSource
import de.calrivex.core.useCase.QueryUseCase

class QueryConsentState(
    private val source: ConsentStateSource,
) : QueryUseCase<ConsentState> {
    operator fun invoke() = source.getConsentStates()
}

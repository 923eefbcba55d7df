/*
 * Command use case that hands a consent state to the injected source's publish; it suspends, so
 * callers need a coroutine.
 */
package de.calrivex.consentManagement.useCase

import de.calrivex.consentManagement.model.ConsentState
import de.calrivex.consentManagement.source.ConsentStateSource
import de.calrivex.core.useCase.CommandUseCaseWithParam

class PublishConsentState(
    private val source: ConsentStateSource,
) : CommandUseCaseWithParam<ConsentState> {
    suspend operator fun invoke(input: ConsentState) {
        source.publish(input)
    }
}

/*
 * Sends failed blur responses to the mediator's error handling and ignores successful ones.
 */
package de.renmezo.eve_core.voting.ui

import de.renmezo.eve_core.model.ApiResult

class BlurResultCallback(private val mediator: VotingUiMediator) : (ApiResult) -> (Unit) {
    override fun invoke(response: ApiResult) {
        if (!response.success) {
            mediator.handleError(response)
        }
    }
}

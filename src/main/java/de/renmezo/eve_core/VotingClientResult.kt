/*
 * Outcome of a voting lookup: Success holds the client; Error holds a message and an optional
 * cause.
 */
package de.renmezo.eve_core

import de.renmezo.eve_core.voting.VotingClient

sealed class VotingClientResult {

    data class Success(val client: VotingClient): VotingClientResult()

    data class Error(val message: String, val cause: Exception? = null): VotingClientResult()
}

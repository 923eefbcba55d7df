/*
 * Streams the voting metadata of one context under the current user auth token; each new token
 * cancels the running metadata query and starts a new one through the voting source.
 */
package de.calrivex.votings.domain.useCase

import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.user.domain.usecase.QueryUserAuthToken
import de.calrivex.votings.domain.model.VotingMetadata
import de.calrivex.votings.source.VotingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

class QueryMetadataForContext(
    private val votingSource: VotingSource,
    private val queryUserAuthToken: QueryUserAuthToken
) : QueryUseCaseWithParam<String, List<VotingMetadata>> {
    /**
     * The param is passed on as the voting context, and the token flow decides when the query
     * restarts.
     */
    operator fun invoke(param: String): Flow<List<VotingMetadata>> =
        queryUserAuthToken.userAuthTokenSource.userAuthToken().flatMapLatest { authToken ->
            votingSource.observeMetadata(votingContext = param, authToken = authToken)
        }
}

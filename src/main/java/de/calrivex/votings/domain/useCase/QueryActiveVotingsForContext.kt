package de.calrivex.votings.domain.useCase

import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.user.domain.usecase.QueryUserAuthToken
import de.calrivex.votings.domain.model.Voting
import de.calrivex.votings.source.VotingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

/**
 * Use case querying the active [Voting]s of a voting context.
 */
class QueryActiveVotingsForContext(
    private val votingSource: VotingSource,
    private val queryUserAuthToken: QueryUserAuthToken,
) : QueryUseCaseWithParam<QueryActiveVotingsForContext.Param, List<Voting>> {
    /**
     * Fetch voting configurations for a voting context, queried again whenever the user auth token changes.
     *
     * @param param
     *      votingContext - (String) voting context the votings belong to
     *      themeId - (String) theme id
     *      interactionBackgroundColors - (List<String>) list of background colors of the interactions
     */
    operator fun invoke(param: Param): Flow<List<Voting>> =
        queryUserAuthToken.userAuthTokenSource.userAuthToken().flatMapLatest { accessToken ->
            votingSource.getActiveVotings(
                votingContext = param.votingContext,
                authToken = accessToken,
                entryPoint = param.themeId,
                interactionBackgroundColors = param.interactionBackgroundColors,
            )
        }

    /**
     * invoke uses flatMapLatest, so a new auth token cancels the fetch for the previous one and
     * only votings for the latest token are emitted. themeId may be null, and the colour list is
     * passed to the source unchanged.
     */
    class Param(
        val votingContext: String,
        val themeId: String?,
        val interactionBackgroundColors: List<String>,
    )
}

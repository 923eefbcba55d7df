package de.calrivex.shows.domain.useCase

import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.shows.domain.model.Show
import de.calrivex.shows.source.ShowSource
import kotlinx.coroutines.flow.Flow

/**
 * Query use-case that is responsible for retrieving a list of shows.
 */
class QueryShowsForIds(
    private val showsSource: ShowSource
) : QueryUseCaseWithParam<List<String>, List<Show>> {
    operator fun invoke(param: List<String>): Flow<List<Show>> = showsSource.observeShows(param)
}

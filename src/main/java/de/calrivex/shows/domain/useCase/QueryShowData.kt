package de.calrivex.shows.domain.useCase

import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.shows.domain.model.Show
import de.calrivex.shows.source.ShowSource
import kotlinx.coroutines.flow.Flow

/**
 * Query use-case to load show data for the provided show ID.
 */
class QueryShowData(
	private val showSource: ShowSource
) : QueryUseCaseWithParam<String, Show> {

	/**
	 * The param is the show ID. The source's flow is returned unchanged.
	 */
	fun observeShow(param: String): Flow<Show> =
		showSource.observeShow(param)
}

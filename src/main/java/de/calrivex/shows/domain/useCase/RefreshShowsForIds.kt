/*
 * Passes a list of show IDs straight to ShowSource.refreshShows and returns that suspend call's
 * result.
 */
package de.calrivex.shows.domain.useCase

import de.calrivex.core.useCase.CommandUseCaseWithParam
import de.calrivex.shows.source.ShowSource

class RefreshShowsForIds(
	private val showSource: ShowSource
) : CommandUseCaseWithParam<List<String>> {
	suspend operator fun invoke(param: List<String>) = showSource.refreshShows(param)
}

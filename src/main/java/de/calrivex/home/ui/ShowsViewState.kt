/*
 * Pairs the show entries with a separate count of loaded shows.
 */
package de.calrivex.home.ui

data class ShowsViewState(
	val shows: List<ShowViewState>,
	val numberOfLoadedShows: Int,
)

/*
 * Groups the show, lane and teaser position values reported for one stream.
 */
package de.calrivex.home.ui

data class StreamAnalyticsData(
	val showId: String,
	val showTitle: String,
	val laneTitle: String,
	val lanePosition: Int,
	val teaserPosition: Int,
	val numberOfTeasers: Int,
	val laneTrackingId: String,
)

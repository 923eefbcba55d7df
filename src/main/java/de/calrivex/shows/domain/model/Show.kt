/*
 * Holds one show's text, image URLs, optional Epg broadcast times and video app links, with a
 * shared EMPTY placeholder.
 */
package de.calrivex.shows.domain.model

import de.calrivex.videoapps.domain.model.VideoAppLinks

/**
 * Domain model for show data.
 */
data class Show(
	val id: String,
	val title: String,
	val description: String,
	val homeImageUrl: String?,
	val channelImageUrl: String?,
	val detailImageUrl: String?,
	val logoImageUrl: String?,
	val broadcastingTimes: List<Epg>?,
	val videoAppLinks: VideoAppLinks,
) {
	companion object {
		/**
		 * Image URLs are empty strings here, not null, while broadcastingTimes stays null.
		 */
		val EMPTY = Show(
			id = "",
			title = "",
			description = "",
			homeImageUrl = "",
			channelImageUrl = "",
			detailImageUrl = "",
			logoImageUrl = "",
			broadcastingTimes = null,
			videoAppLinks = VideoAppLinks.EMPTY
		)
	}
}

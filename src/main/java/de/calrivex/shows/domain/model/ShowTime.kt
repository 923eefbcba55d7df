package de.calrivex.shows.domain.model

/**
 * Holds live information about one show.
 */
data class ShowTime(
	val isShowLive: Boolean,
	val startsInMillis: Long?,
	val endsInMillis: Long?,
) {
	/**
	 * EMPTY matches the final "not live" state that QueryIsShowLive emits.
	 */
	companion object {
		val EMPTY = ShowTime(
			isShowLive = false,
			startsInMillis = null,
			endsInMillis = null
		)
	}
}

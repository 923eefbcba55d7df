/*
 * Declaration order sets both tab order and pager page order.
 */
package de.calrivex.ui.search.categoryTabs

enum class SearchCategoryTab {
	STREAMS, STREAMERS, CHANNELS, CHALLENGES
}

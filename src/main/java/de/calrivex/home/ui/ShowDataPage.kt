/*
 * Cuts a list of show pairs into zero-based pages of five items.
 */
package de.calrivex.home.ui

import de.calrivex.core.utils.PaginatedResponse
import de.calrivex.shows.domain.model.Show
import de.calrivex.uibuilder.domain.model.LiveUIComponent

/**
 * For example, page 2 of 12 items yields items 10 and 11 with totalCount 12.
 */
internal fun showDataPage(
    page: Int,
    list: List<Pair<Show, LiveUIComponent.ShowUIComponent>>
): PaginatedResponse<Pair<Show, LiveUIComponent.ShowUIComponent>> = PaginatedResponse(
    items = list.drop(page * 5).take(5),
    totalCount = list.size.toLong()
)

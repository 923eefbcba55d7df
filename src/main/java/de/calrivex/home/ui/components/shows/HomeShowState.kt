/*
 * Bundles the shows view state with the callbacks for show clicks, interaction requests, talent
 * lanes and characters.
 */
package de.calrivex.home.ui.components.shows

import de.calrivex.home.ui.HomeViewState

data class HomeShowState(
    val showsViewState: HomeViewState.Shows,
    val onShowItemClick: (itemId: String, showTitle: String, position: Int) -> Unit,
    val requestShowInteractions: (itemId: Int) -> Unit,
    val onTalentsLaneClick: (title: String) -> Unit,
    val onCharacterClick: (itemId: String, title: String) -> Unit,
)

/*
 * Pairs the FAQ content view state with callbacks that set a video URL and react to video clicks.
 */
package de.calrivex.showdetails.ui.model

import de.calrivex.showdetails.ui.ShowDetailsViewState

data class AdditionalShowContentState(
    val faqContentState: ShowDetailsViewState.FaqContent,
    val onSetVideoUrl: (String) -> Unit,
    val onVideoClick: () -> Unit,
)

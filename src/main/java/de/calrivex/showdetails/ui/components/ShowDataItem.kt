/*
 * Chooses what the show details area shows from the asynchronous state of the show data. Loaded
 * data goes to ShowDataInfo. The loading state shows a centred spinner, and the uninitialized
 * state shows an empty box of the same height. Only the loaded branch uses the interactions, FAQ
 * content and bottom sheet state, which it passes on unchanged.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import de.calrivex.core.viewstate.Async
import de.calrivex.showdetails.ui.ShowDetailsViewState
import de.calrivex.ui.theme.Theme
import de.renmezo.calrivex.R

@Composable
fun ShowDataItem(
    showDetailsState: ShowDetailsViewState.ShowDetailsState,
    interactions: ShowDetailsViewState.Interactions,
    faqContentState: ShowDetailsViewState.FaqContent,
    bottomSheetState: ModalBottomSheetState,
    modifier: Modifier = Modifier,
) {
    // The state is bound to a local so the Success branch can read its value after the smart cast.
    when (val showData = showDetailsState.showData) {
        is Async.Success -> ShowDataInfo(
            showData = showData.value,
            interactions = interactions,
            faqContentState = faqContentState,
            bottomSheetState = bottomSheetState,
            modifier = modifier,
        )

        is Async.Fail -> throw NotImplementedError()
        Async.Loading -> Box(
            modifier = modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.show_details_loading_view_height))
        ) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = Theme.colors.primary,
            )
        }

        // This box uses the same dimension as the loading box, so the area keeps its height when
        // loading starts.
        Async.Uninitialized -> Box(
            modifier = modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.show_details_loading_view_height))
        )
    }
}

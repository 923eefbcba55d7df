/*
 * Shows FAQ content from the view state inside a modal bottom sheet with rounded top corners, on a
 * transparent full-screen layer. When content is present, its video URL is passed to onVideoSet,
 * and the page's video clicks go to onVideoClick. The back press and the page's close button both
 * hide the sheet through the remembered coroutine scope, because hiding suspends.
 */
package de.calrivex.showdetails.ui.contentpage

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import de.calrivex.showdetails.ui.ShowDetailsViewState
import de.renmezo.calrivex.R
import kotlinx.coroutines.launch

@Composable
fun AdditionalShowContentSheet(
    faqContentState: ShowDetailsViewState.FaqContent,
    onVideoSet: (String) -> Unit,
    onVideoClick: () -> Unit,
    bottomSheetState: ModalBottomSheetState,
    modifier: Modifier = Modifier,
) {
    val coroutineScope = rememberCoroutineScope()
    // The corner radius comes from a dimension resource and is applied only to the top two
    // corners; the bottom corners are square.
    val modalDialogBackgroundShape = dimensionResource(R.dimen.modal_dialog_background_corner_radius)

    // The handler is enabled only while the sheet is fully expanded, so in any other state the
    // back press passes to other handlers.
    BackHandler(enabled = bottomSheetState.currentValue == ModalBottomSheetValue.Expanded) {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }

    // With null content, nothing is composed and onVideoSet is not called; otherwise onVideoSet
    // runs on every recomposition.
    faqContentState.content?.let { faqContent ->
        onVideoSet(faqContent.video.videoUrl)
        ModalBottomSheetLayout(
            sheetContent = {
                ShowContentPage(
                    additionalContentPage = faqContent,
                    onCloseClick = {
                        coroutineScope.launch {
                            bottomSheetState.hide()
                        }
                    },
                    onVideoClick = onVideoClick
                )
            },
            modifier = modifier,
            sheetState = bottomSheetState,
            sheetShape = RoundedCornerShape(
                topStart = modalDialogBackgroundShape,
                topEnd = modalDialogBackgroundShape,
                bottomEnd = 0.dp,
                bottomStart = 0.dp
            ),
        ) {
            // The layout's main content is an empty, transparent, full-size box, so only the sheet
            // itself is visible.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent)
            )
        }
    }
}

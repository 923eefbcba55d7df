package de.calrivex.livelegaloverlay.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue.HalfExpanded
import androidx.compose.material.ModalBottomSheetValue.Hidden
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import de.calrivex.core.viewstate.Async
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import de.renmezo.calrivex.R
import kotlinx.coroutines.launch

/**
 * Live Legal Overlay Dialog.
 * Shows the legal data in a bottom sheet once it has been loaded.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LiveLegalOverlay(
    liveLegalOverlayViewState: LiveLegalOverlayViewState,
    onHideLegalOverlay: () -> Unit,
    onAcceptLegalRequirementsClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    val coroutineScope = rememberCoroutineScope()
    val cornerShape = dimensionResource(id = R.dimen.modal_dialog_background_corner_radius)

    // Vetoing HalfExpanded limits the sheet to Hidden and Expanded; show() skips it too (else it
    // would stop the sheet half-way, with the veto keeping it Hidden and its button off screen).
    // Any change to Hidden, such as a swipe or scrim tap, also reports the hide to the caller.
    val modalBottomSheetState = rememberModalBottomSheetState(
        initialValue = Hidden,
        confirmValueChange = {
            if (it == Hidden) onHideLegalOverlay()
            it != HalfExpanded
        },
        skipHalfExpanded = true
    )

    // The sheet is composed only once the legal data has loaded. Failed, loading and uninitialised
    // states render nothing.
    when (val data = liveLegalOverlayViewState.overlayData) {
        is Async.Success -> {
            ModalBottomSheetLayout(
                sheetContent = {
                    LiveLegalOverlayBottomSheetContent(
                        data = data.value,
                        isShowing = (modalBottomSheetState.currentValue != Hidden),
                        onDismissClick = {
                            coroutineScope.launch { modalBottomSheetState.hide() }
                            onHideLegalOverlay()
                        },
                        onAcceptClick = {
                            onAcceptLegalRequirementsClick()
                            coroutineScope.launch { modalBottomSheetState.hide() }
                            onHideLegalOverlay()
                        }
                    )
                },
                sheetState = modalBottomSheetState,
                sheetShape = RoundedCornerShape(
                    topStart = cornerShape,
                    topEnd = cornerShape,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            ) {
                // This full-size black box is the content behind the sheet.
                Box(
                    modifier = modifier
                        .fillMaxSize()
                        .background(Color.Black)
                )
            }
        }
        is Async.Fail, Async.Loading, Async.Uninitialized -> {
        }
        // we must be exhaustive
    }

    // This block runs once each time isPrompted or isAccepted changes, not on every recomposition.
    LaunchedEffect(liveLegalOverlayViewState.isPrompted, liveLegalOverlayViewState.isAccepted) {
    if (liveLegalOverlayViewState.isPrompted) {
        if (liveLegalOverlayViewState.isAccepted) {
            // If the requirements were already accepted, the sheet is never opened. Accept is
            // reported first and then the hide, the same order as the sheet's accept button.
            onAcceptLegalRequirementsClick()
            onHideLegalOverlay()
        } else {
            // open bottom sheet
            coroutineScope.launch { modalBottomSheetState.show() }
        }
    }
    }
}

/*
 * Shows a Material modal bottom sheet that opens or closes to follow the dialog view state. The
 * caller owns the sheet state and supplies the sheet body. Only a transparent box sits behind the
 * sheet.
 */
package de.calrivex.usersession.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import de.renmezo.calrivex.R
import de.calrivex.ui.theme.colorBlack
import de.calrivex.usersession.ui.UserSessionViewState

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun AppDialogSheet(
    appDialogSheetState: ModalBottomSheetState,
    appDialogState: UserSessionViewState.AppDialog,
    modifier: Modifier = Modifier,
    sheetContent: @Composable ColumnScope.() -> Unit
) {
    val scope = rememberCoroutineScope()
    val cornerRadius = dimensionResource(id = R.dimen.modal_dialog_background_corner_radius)
    // Only the top two corners are rounded, so the sheet sits flush against the bottom edge of the
    // screen.
    val shape = RoundedCornerShape(cornerRadius, cornerRadius, 0.dp, 0.dp)

    ModalBottomSheetLayout(
        modifier = modifier,
        sheetState = appDialogSheetState,
        sheetShape = shape,
        sheetContent = {
            sheetContent()
            // Show or hide the sheet whenever the dialog state changes
            LaunchedEffect(appDialogState) {
                // The effect restarts whenever the new appDialogState is not equal to the previous
                // one. Deep link info opens the sheet; otherwise it closes.
                if (appDialogState.hasDeepLinkInfo) {
                    // The show and hide calls run in the remembered scope, not the effect's own
                    // coroutine, so their animation keeps running if a new key cancels the effect.
                    scope.launch {
                        appDialogSheetState.show()
                    }
                } else {
                    scope.launch {
                        appDialogSheetState.hide()
                    }
                }
            }
        },
        sheetBackgroundColor = colorBlack
    ) {
        // The empty full-size box is the content area behind the sheet.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Transparent)
        )
    }
}

/*
 * Provides two composables for showing a voting flow over the home screen. ImmediatelyOpenableItem
 * renders its content and fires a one-time open callback, guarded by a saveable flag. VotingDialog
 * dims the whole screen and hosts a classic-view VotingUi in a bottom sheet with rounded top
 * corners. The sheet's height is worked out from the screen height minus the status bar and
 * keyboard insets. The dialog closes when VotingUi reports that voting has finished, or when the
 * user presses back.
 */
package de.calrivex.home.ui.components.interactions

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import de.calrivex.coreUi.utils.pxToDp
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.eve_core.voting.ui.UiUpdate
import de.renmezo.eve_core.voting.ui.UiUpdateListener
import de.renmezo.eve_core.voting.ui.VotingUi

import de.renmezo.calrivex.R

@Composable
fun ImmediatelyOpenableItem(
    open: Boolean,
    onOpenImmediately: () -> Unit,
    content: @Composable () -> Unit
) {
    // only open the dialog once
    val state = rememberSaveable { mutableStateOf(open) }
    // The flag is seeded from open on first composition only. If open starts false, the flag stays
    // false, and a later open=true never calls onOpenImmediately.
    if (state.value && open) {
        onOpenImmediately()
        // Clearing the saved flag stops later recompositions and restored state, such as after
        // rotation, from opening the dialog a second time.
        state.value = false
    }

    //display the content
    content()
}

@Composable
fun VotingDialog(
    interactionLink: InteractionLink,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val statusBarHeightPx = WindowInsets.statusBars.getTop(density)
    val keyboardHeightPx = WindowInsets.ime.getBottom(density)
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val radius = dimensionResource(R.dimen.modal_dialog_background_corner_radius)

    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // For example, with an 800dp screen, a 24dp status bar and no keyboard, the height is 0.95 ×
    // 776 = 737.2dp. With a 300dp keyboard open, it is 0.95 × 476 = 452.2dp.
    val statusBarAndKeyboardHeightDp = pxToDp(statusBarHeightPx + keyboardHeightPx).value
    // the dialog takes 95% of the screen height left by status bar and keyboard
    val modalDialogHeight = 0.95f.times(screenHeightDp - statusBarAndKeyboardHeightDp)

    // This Box is the 35% black scrim over the whole screen. propagateMinConstraints=false keeps
    // its full-size minimum from being forced onto the sheet, which sets its own height.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.35f)),
        contentAlignment = Alignment.TopStart,
        propagateMinConstraints = false
    ) {
        // The factory runs only when the view is created, so the link is bound once. With no
        // update block, a later interactionLink is not passed to an existing view.
        AndroidView(
            factory = { ctx ->
                VotingUi(ctx).apply {
                    bindVotingLink(interactionLink)
                    setUpdateListener(object : UiUpdateListener {
                        override fun onUiUpdate(uiUpdate: UiUpdate) {
                            // Other UI updates are ignored. The keyboard is hidden before
                            // dismissing, so it does not stay up after the sheet is gone.
                            if (uiUpdate.finishedVoting) {
                                softwareKeyboardController?.hide()
                                onDismissRequest()
                            }
                        }
                    })
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .clip(shape = RoundedCornerShape(topStart = radius, topEnd = radius))
                .height(modalDialogHeight.dp))
        // While the dialog is composed, system back dismisses it instead of running the default
        // back action.
        BackHandler {
            onDismissRequest()
        }
    }
}

/*
 * Builds the content of a modal bottom sheet: a close button, a logo, a centered title and
 * subtitle, and a rounded button showing a label logo and play text. The caller owns
 * zappnDialogState and both callbacks, and this composable only calls hide() on that state.
 * Closing runs on a coroutine tied to this composition, hiding the sheet first and then calling
 * onDialogClosed. The main button calls openZappnClick directly and leaves the sheet's state to
 * the caller.
 */
package de.calrivex.videoapps.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.renmezo.calrivex.R
import de.calrivex.coreUi.components.CloseButton
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.colorSlate
import de.calrivex.ui.theme.getSpacing
import de.calrivex.ui.theme.subtitleStyle
import de.calrivex.ui.theme.typography
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
@Composable
fun ZappnDialog(
    title: String,
    subtitle: String,
    zappnDialogState: ModalBottomSheetState,
    openZappnClick: () -> Unit,
    onDialogClosed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered across recompositions and cancelled when this composable leaves composition. It
    // is needed because hide() suspends while the sheet animates.
    val scope = rememberCoroutineScope()
    // The caller's modifier comes first in the chain, so full width and navigation-bar padding
    // always apply on top of it. That padding keeps the bottom spacer and button clear of the
    // system navigation bar.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val colors = Theme.colors

        // Every child is centered by the column except this button, which uses
        // align(Alignment.End) to move to the trailing edge.
        CloseButton(
            modifier = Modifier
                .padding(dimensionResource(R.dimen.streaming_app_dialog_close_button_margin))
                .align(Alignment.End),
            iconColor = colorSlate,
            onClick = {
                scope.launch {
                    // onDialogClosed waits until hide() returns. If the scope is cancelled during
                    // the animation, the callback is skipped.
                    zappnDialogState.hide()
                    onDialogClosed()
                }
            }
        )

        // A null contentDescription makes accessibility services treat the logo as decorative.
        Image(
            contentDescription = null,
            painter = painterResource(id = R.drawable.zappn_logo),
        )
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.streaming_app_dialog_title_top_margin)))

        Text(
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.streaming_app_dialog_text_horizontal_padding)),
            text = title,
            style = typography.h6,
            color = colors.primary,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.streaming_app_dialog_subtitle_top_margin)))

        Text(
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.streaming_app_dialog_text_horizontal_padding)),
            text = subtitle,
            style = typography.subtitleStyle,
            color = colors.secondary,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.streaming_app_dialog_button_top_margin)))

        // A corner radius of 100 percent equals half the button's height, which makes both ends
        // fully round.
        Button(
            shape = RoundedCornerShape(percent = 100),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colors.primary,
                contentColor = colors.onPrimary,
            ),
            onClick = openZappnClick,
            contentPadding = PaddingValues(
                horizontal = dimensionResource(id = R.dimen.streaming_app_dialog_button_padding_horizontal),
                vertical = MaterialTheme.getSpacing().small,
            ),
            content = {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Icon tints the drawable with the current content color, which is
                    // colors.onPrimary from buttonColors. The fixed 150×18 dp size overrides the
                    // drawable's own dimensions.
                    Icon(
                        painter = painterResource(id = R.drawable.logo_zappn_label_36),
                        contentDescription = null,
                        modifier = Modifier.size(width = 150.dp, height = 18.dp)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = stringResource(id = R.string.barrierfree_button_play),
                        style = typography.button
                    )
                }
            },
        )
        // This final gap sits inside the navigation-bar padding, so it adds to the inset instead
        // of replacing it.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.streaming_app_dialog_button_bottom_margin)))
    }
}

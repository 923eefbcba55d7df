/*
 * Shows the dialog inside the app theme in the IDE preview, using sample texts and a sheet state
 * that starts expanded.
 */
package de.calrivex.videoapps.ui

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import de.calrivex.ui.theme.CalrivexTheme

@OptIn(ExperimentalMaterialApi::class)
@Preview
@Composable
private fun JoynDialogPreview() {
    CalrivexTheme {
        // The long subtitle shows line wrapping; the callbacks do nothing, so closing only hides
        // the preview's sheet state.
        JoynDialog(
            title = "I am a title",
            subtitle = "I am a subtitle. I also want to help you with the description. Subtitle is shorter and hopefully multiple lines to show what i mean.",
            joynDialogState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Expanded),
            openJoynClick = { },
            onDialogClosed = {},
            modifier = Modifier
        )
    }
}

package de.calrivex.coreUi.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.body2
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

/**
 * Component to display an alert dialog asking to approve or reject an action
 *
 * @param title Dialog title
 * @param text Message to show as dialog body
 * @param confirmationButtonText Text that will be put on confirmation button
 * @param declineButtonText Text that will be put on decline button
 * @param onConfirmationClick Action to run on confirmation button click
 * @param onDeclineClick Action to run on decline button click
 * @param onDismissRequest Action to run when the dialog is dismissed
 * @param modifier Modifier to be applied to the dialog
 */
@Composable
fun ConfirmationDialog(
    title: String,
    text: String,
    confirmationButtonText: String,
    declineButtonText: String,
    onConfirmationClick: () -> Unit,
    onDeclineClick: () -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The dialog stays on screen for as long as this call is composed. None of the three callbacks
    // hides it, so the caller must remove it from composition in each one. The buttons are plain
    // text, and padding comes before clickable, so only the text itself responds to taps, not its
    // padding. Labels are uppercased with Kotlin's locale-invariant rules.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            Text(
                text = confirmationButtonText.uppercase(),
                modifier = Modifier
                    .padding(
                        horizontal = MaterialTheme.spacing.medium,
                        vertical = dimensionResource(id = R.dimen.confirmation_dialog_button_padding_vertical)
                    )
                    .clickable { onConfirmationClick() },
                style = MaterialTheme.typography.button
            )
        },
        modifier = modifier,
        dismissButton = {
            Text(
                text = declineButtonText.uppercase(),
                modifier = Modifier
                    .padding(
                        horizontal = MaterialTheme.spacing.medium,
                        vertical = dimensionResource(id = R.dimen.confirmation_dialog_button_padding_vertical)
                    )
                    .clickable { onDeclineClick() },
                style = MaterialTheme.typography.button
            )
        },
        title = {
            Text(
                text = title,
                style = MaterialTheme.typography.h6
            )
        },
        text = {
            Text(
                text = text,
                style = MaterialTheme.typography.body2()
            )
        },
    )
}

/**
 * Preview only; every callback is a no-op because nothing can be acted on here.
 */
@Preview
@Composable
private fun ConfirmationDialogPreview() {
    // Wrapped in the app theme so spacing and typography look as they do in the app.
    AppTheme {
        ConfirmationDialog(
            title = "Downloaded movies",
            text = "Are your sure you want to extend download period?",
            confirmationButtonText = "Extend",
            declineButtonText = "Delete",
            onConfirmationClick = { /* Not actionable in previews */ },
            onDeclineClick = { /* Not actionable in previews */ },
            onDismissRequest = { /* Not actionable in previews */ }
        )
    }
}

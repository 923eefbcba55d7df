/*
 * Shows a modal password dialog whose typed text lives only in local remembered state until the
 * save button hands it to the caller. Pressing save passes the text to onPasswordEnter, clears the
 * field, then calls dismissDialog, so the caller decides what closing means. Tapping outside does
 * not close the dialog, while other dismiss requests go to dismissDialog.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import de.calrivex.coreUi.components.NameInputField
import de.calrivex.coreUi.components.PrimaryButton
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

@Composable
fun PasswordDialog(
    dismissDialog: () -> Unit,
    onPasswordEnter: (password: String) -> Unit,
    modifier: Modifier = Modifier,
) = Dialog(
    onDismissRequest = dismissDialog,
    properties = DialogProperties(
        dismissOnClickOutside = false
    )
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Remembered inside the dialog content, so the text is discarded whenever the dialog
        // leaves composition, and a reopened dialog starts empty.
        var password by remember { mutableStateOf("") }
        NameInputField(
            text = password,
            onValueChange = { password = it },
            label = stringResource(id = R.string.password)
        )
        Spacer(Modifier.height(MaterialTheme.spacing.medium))
        PrimaryButton(
            textId = R.string.save,
            modifier = Modifier.align(Alignment.End),
            onClick = {
                onPasswordEnter(password)
                password = ""
                dismissDialog()
            }
        )
    }
}

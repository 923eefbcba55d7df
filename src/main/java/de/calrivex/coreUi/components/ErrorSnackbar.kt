/*
 * Shows a short error snackbar once when this composable enters the composition, and calls
 * onDismiss after it disappears without an action. A coroutine waits for the snackbar's result
 * while AnimatedSnackbar draws it from the shared SnackbarHostState.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.renmezo.calrivex.R
import kotlinx.coroutines.launch

@Composable
fun ErrorSnackbar(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = {},
    message: String = stringResource(R.string.that_didnt_work),
) {
    val scope = rememberCoroutineScope()
    val snackbarHostState: SnackbarHostState = remember { SnackbarHostState() }

    // The Unit key starts this effect only once per entry into the composition, so recompositions
    // do not show the message again.
    LaunchedEffect(Unit) {
        scope.launch {
            val snackbarResult =
                snackbarHostState.showSnackbar(
                    message,
                    null,
                    SnackbarDuration.Short,
                )

            // No action label is passed, so there is no action button and Dismissed is the
            // expected result.
            when (snackbarResult) {
                SnackbarResult.Dismissed -> onDismiss()
                SnackbarResult.ActionPerformed -> Unit
            }
        }
    }

    // The navigation bar padding keeps the snackbar above the system navigation bar.
    AnimatedSnackbar(
        hostState = snackbarHostState,
        modifier = modifier.navigationBarsPadding(),
        success = false,
    )
}

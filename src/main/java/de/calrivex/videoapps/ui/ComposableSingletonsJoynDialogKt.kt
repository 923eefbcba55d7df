/*
 * Holds fixed composable lambdas used with a modal bottom sheet: a button label for a row and a
 * sample dialog call.
 */
package de.calrivex.videoapps.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.calrivex.ui.theme.button
import de.calrivex.ui.theme.typography
import de.renmezo.calrivex.R

@OptIn(ExperimentalMaterialApi::class)
object ComposableSingletonsJoynDialogKt {
  /**
   * Passes the app-name string as the argument of the to_the_app template, then uppercases the
   * result with Kotlin's locale-independent uppercase() and applies the button text style.
   */
  internal val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.to_the_app, stringResource(id = R.string.joyn)).
        uppercase(), style = typography.button)
  }


  /**
   * Shows JoynDialog already expanded, with hard-coded German title and subtitle and empty
   * callbacks, so clicking or closing it has no effect.
   */
  internal val `lambda-2`: @Composable () -> Unit = {
    JoynDialog(title = "Sendung verpasst?", subtitle =
        "Schau dir deine Lieblingssendungen in der Joyn App an", joynDialogState =
        rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Expanded), openJoynClick =
        {}, onDialogClosed = {})
  }


}

/*
 * Wraps PrimaryButton with the get-credits label. It passes on the caller's modifier and calls the
 * supplied callback on each press.
 */
package de.calrivex.profile.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.renmezo.calrivex.R
import de.calrivex.coreUi.components.PrimaryButton

@Composable
fun GetCreditsButton(
  onGetCreditsButtonClick: () -> Unit,
  modifier: Modifier = Modifier
) {
  PrimaryButton(
    textId = R.string.get_credits,
    modifier = modifier,
    onClick = { onGetCreditsButtonClick() }
  )
}

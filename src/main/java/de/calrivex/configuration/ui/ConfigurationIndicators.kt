/*
 * Lays out a left-aligned, vertically centred row of up to two labels, chosen by flags in
 * ConfigurationIndicatorsViewState: an upper-cased draft label on dark blue and a fixed STAGING
 * label on taupe.
 */
package de.calrivex.configuration.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.renmezo.calrivex.R
import de.calrivex.configuration.ui.model.ConfigurationIndicatorsViewState
import de.calrivex.ui.theme.colorBlueDark
import de.calrivex.ui.theme.colorTaupe
import de.calrivex.ui.theme.spacing

@Composable
fun ConfigurationIndicators(
  configurationIndicatorsViewState: ConfigurationIndicatorsViewState,
  modifier: Modifier = Modifier,
) {
  Row(
      modifier = modifier,
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
  ) {
    if (configurationIndicatorsViewState.isDraftIndicatorVisible) {
      // Only the draft label carries end padding, so the gap exists only when both labels show,
      // and a lone staging label starts flush.
      ConfigurationIndicator(
          text = stringResource(R.string.draft_indicator).uppercase(),
          color = colorBlueDark,
          modifier = Modifier.padding(end = MaterialTheme.spacing.medium)
      )
    }
    // This check is independent of the draft flag, so with both flags false the row is empty.
    if (configurationIndicatorsViewState.isStagingIndicatorVisible) {
      ConfigurationIndicator(
          text = "STAGING",
          color = colorTaupe
      )
    }
  }
}

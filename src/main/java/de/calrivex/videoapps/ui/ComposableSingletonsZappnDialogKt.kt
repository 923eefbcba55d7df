/*
 * Holds one composable lambda that draws an uppercase button label inside a row.
 */
package de.calrivex.videoapps.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.calrivex.ui.theme.button
import de.calrivex.ui.theme.typography
import de.renmezo.calrivex.R

object ComposableSingletonsZappnDialogKt {
  /**
   * Same label pattern as the other dialog's label, but with the zappn string as the template
   * argument.
   */
  internal val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.to_the_app, stringResource(id = R.string.zappn)).
        uppercase(), style = typography.button)
  }


}

/*
 * Holds two shared composable lambdas: one draws the copy icon with its accessibility description,
 * and the other renders ConfigurationMenu with staging configurable data and empty
 * non-configurable data.
 */
package de.calrivex.configuration.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.renmezo.calrivex.R
import de.calrivex.configuration.domain.model.NonConfigurableData
import de.calrivex.configuration.domain.model.stagingConfigurableData

@Suppress("ClassName")
internal object ComposableSingletons {
  val copyIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_copy),
        contentDescription = stringResource(id = R.string.cd_copy)
    )
  }

  /**
   * Both callbacks are empty, so export and save actions in this content have no effect.
   */
  val configurationMenuContent: @Composable () -> Unit = {
    ConfigurationMenu(
        onExportLogs = {},
        onConfigurationSave = {},
        configurableData = stagingConfigurableData,
        nonConfigurableData = NonConfigurableData.EMPTY
    )
  }
}

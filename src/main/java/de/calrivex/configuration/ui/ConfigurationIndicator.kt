/*
 * Draws small coloured text labels: ConfigurationIndicator is the general pill with caption text
 * in the theme's onPrimary colour, and DraftShowIndicator fixes it to the draft string on dark
 * blue.
 */
package de.calrivex.configuration.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.caption
import de.calrivex.ui.theme.colorBlueDark
import de.calrivex.ui.theme.spacing

/**
 * The default shape passes two radii, which round only the top-start and top-end corners and leave
 * the bottom corners square.
 */
@Composable
fun ConfigurationIndicator(
  text: String,
  color: Color,
  modifier: Modifier = Modifier,
  shape: Shape = RoundedCornerShape(
      MaterialTheme.spacing.medium,
      MaterialTheme.spacing.medium
  ),
) {
  // Clip comes before background so the fill follows the rounded corners, and padding comes after
  // it so the colour shows behind the inset.
  Text(
      text = text,
      color = MaterialTheme.colors.onPrimary,
      style = MaterialTheme.typography.caption(),
      modifier = modifier
          .clip(shape)
          .background(color)
          .padding(
              horizontal = MaterialTheme.spacing.medium,
              vertical = MaterialTheme.spacing.small,
          )
  )
}

@Composable
fun DraftShowIndicator(modifier: Modifier = Modifier) {
  // One radius rounds all four corners, unlike the default, and the draft text keeps the
  // resource's own casing.
  ConfigurationIndicator(
      text = stringResource(R.string.draft_indicator),
      color = colorBlueDark,
      modifier = modifier,
      shape = RoundedCornerShape(
          MaterialTheme.spacing.medium
      )
  )
}

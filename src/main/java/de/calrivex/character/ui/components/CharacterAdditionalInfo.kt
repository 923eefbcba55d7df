/*
 * Draws short text as a small tag. The text uses the theme's accent colour, over a background of
 * the same accent at 20% opacity, clipped to the theme's small shape and padded by dimension
 * resources.
 */
package de.calrivex.character.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.renmezo.calrivex.R

@Composable
fun CharacterAdditionalInfo(
  text: String,
  modifier: Modifier = Modifier
) {
  val accentColor = Theme.colors.accent
  // Modifier order matters: clip comes before background so the tint follows the shape, and
  // padding comes after background so the tint covers the padded area too.
  Text(
    modifier = modifier
      .clip(MaterialTheme.shapes.small)
      .background(accentColor.copy(alpha = 0.2f))
      .padding(
        horizontal = dimensionResource(R.dimen.character_tip_text_padding_horizontal),
        vertical = dimensionResource(R.dimen.character_tip_text_padding_vertical)
      ),
    text = text,
    style = MaterialTheme.typography.overline,
    color = accentColor
  )
}

@Preview
@Composable
private fun CharacterAdditionalInfoPreview() {
  AppTheme {
    CharacterAdditionalInfo("Swipe up to discover!")
  }
}

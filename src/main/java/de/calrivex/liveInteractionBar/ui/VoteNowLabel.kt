/*
 * Draws a one-line label made of a vote icon, a medium gap and the given text in upper case, cut
 * off with an ellipsis when it is too wide. The icon's tint always comes from the theme's
 * onPrimary color, and only the text follows the color parameter. The preview shows two long
 * labels, one white and one black, so that the truncation can be seen.
 */
package de.calrivex.liveInteractionBar.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.caption
import de.calrivex.ui.theme.spacing
import java.util.Locale

@Composable
internal fun VoteNowLabel(
  text: String,
  modifier: Modifier = Modifier,
  color: Color = Theme.colors.onPrimary,
) {
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically
  ) {

    // The tint ignores the color parameter.
    Icon(
      painterResource(id = R.drawable.ic_vote_now),
      tint = Theme.colors.onPrimary,
      contentDescription = null,
    )

    Spacer(Modifier.width(MaterialTheme.spacing.medium))

    Text(
      text = text.uppercase(Locale.GERMAN),
      color = color,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      softWrap = false,
      letterSpacing = 1.sp,
      style = MaterialTheme.typography.caption,
    )
  }
}

@Composable
private fun VoteNowLabelPreview() {
  AppTheme {

    // This text is long enough to overflow the row and show the ellipsis.
    val text = "voting voting voting voting voting voting voting"

    Column {

      VoteNowLabel(
        text = text,
        color = Color.White,
      )

      VoteNowLabel(
        text = text,
        color = Color.Black,
      )
    }
  }
}

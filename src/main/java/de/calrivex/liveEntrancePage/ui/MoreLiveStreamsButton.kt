/*
 * Draws a rounded, clickable card with a description line and a bold uppercase label; a tap
 * anywhere on the card calls onClick. Its backdrop is a solid gray-blue fill with a diagonal
 * gradient on top that fades from transparent to lavender, and a themed preview renders it with a
 * no-op handler.
 */
package de.calrivex.liveEntrancePage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import de.renmezo.calrivex.R
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.primaryButton
import de.calrivex.ui.theme.colorGrayBlue
import de.calrivex.ui.theme.colorLavender
import de.calrivex.ui.theme.description
import de.calrivex.ui.theme.getSpacing

import java.util.Locale

@Composable
internal fun showMoreLiveStreamsButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    val colors = listOf(
        Color.Transparent,
        colorLavender
    )
    // Infinite offsets resolve to the drawn bounds, so the gradient always runs from the
    // bottom-left corner (transparent) to the top-right corner (lavender), whatever size the card
    // has.
    val gradient = Brush.linearGradient(
        colors,
        start = Offset(
            x = 0f,
            y = Float.POSITIVE_INFINITY
        ),
        end = Offset(
            x = Float.POSITIVE_INFINITY,
            y = 0f
        )
    )
    // Modifier order matters here: clipping first keeps the ripple and both backgrounds inside the
    // rounded shape, clickable before padding makes the padded area tappable too, and the gradient
    // is drawn over the gray-blue fill so lavender shows toward the top-right.
    Column(
        modifier = modifier
            .clip(shape = MaterialTheme.shapes.medium)
            .clickable(
                onClick = { onClick() }
            )
            .background(color = colorGrayBlue)
            .background(brush = gradient)
            .padding(
                horizontal = dimensionResource(id = R.dimen.live_entrance_page_more_streams_button_padding_horizontal),
                vertical = MaterialTheme.getSpacing().small
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = stringResource(id = R.string.live_entrance_page_more_streams_description),
            modifier = Modifier.padding(bottom = MaterialTheme.getSpacing().large),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.description
        )

        // Uppercasing uses the device's default locale, so case rules follow that locale.
        Text(
            text = stringResource(id = R.string.live_entrance_page_more_streams_button_text)
                .uppercase(Locale.getDefault()),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.primaryButton
        )
    }
}

@Composable
private fun MoreLiveStreamsButtonPreview() {
    AppTheme {
        showMoreLiveStreamsButton(onClick = {})
    }
}

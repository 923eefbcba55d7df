/*
 * Draws the full-width header of a streams overview screen: a back arrow on its own row, then a
 * centered row with a live indicator and the title. Tapping the arrow calls onBackClick. Colors,
 * spacing and text style come from the app theme, so the header needs a theme around it.
 */
package de.calrivex.streamsoverview.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import de.calrivex.coreUi.components.LiveIndicatorIcon
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

@Composable
fun StreamsOverviewHeader(
    title: String,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, so its size and placement wrap the
    // background and padding. The background comes before the padding, so the padded margin is
    // filled with the background color too.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Theme.colors.background)
            .padding(MaterialTheme.spacing.large),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The interaction source is remembered so it survives recomposition. The unbounded
            // ripple can spread past the icon's small bounds.
            Icon(
                painter = painterResource(id = R.drawable.ic_black_left_arrow),
                contentDescription = stringResource(R.string.cd_back_button),
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false),
                    onClick = { onBackClick() }
                )
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            LiveIndicatorIcon()
            // With weight(1f, fill = false), a long title wraps within the width left beside the
            // indicator, and a short title keeps its natural width. Either way, the Center
            // arrangement centers the indicator and text as one group.
            ThemeText(
                text = title,
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1f, fill = false).padding(horizontal = MaterialTheme.spacing.medium),
                style = MaterialTheme.typography.h2
            )
        }
    }
}

@Preview
@Composable
private fun StreamsOverviewHeaderPreview() {
    // AppTheme wraps the preview so that Theme.colors and the spacing values resolve.
    AppTheme {
        StreamsOverviewHeader(
            title = "Live",
            onBackClick = {}
        )
    }
}

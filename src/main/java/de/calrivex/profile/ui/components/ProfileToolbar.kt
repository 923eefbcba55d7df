/*
 * Draws a full-width, fixed-height profile toolbar with a centered title and an end-aligned pen
 * button that forwards taps to the caller's editClicked callback. The background is the theme
 * surface color with its alpha replaced by the alpha parameter, so a caller can fade the bar; for
 * example, 0.5f gives a half-transparent surface. A preview renders it inside AppTheme with a
 * no-op callback.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import de.renmezo.calrivex.R
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing

/**
 * Screen-level toolbar for the Profile feature.
 *
 * Provides the screen title and an edit action.
 *
 * @param editClicked Invoked when the edit icon is tapped.
 * @param modifier Modifier applied to the root container.
 * @param alpha Controls toolbar background transparency.
 */
@Composable
fun ProfileToolbar(
    editClicked: () -> Unit,
    modifier: Modifier = Modifier,
    alpha: Float = 1f,
) {
    // The caller's modifier comes first, then size, then background, so the fill covers the full
    // toolbar height and width.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height = dimensionResource(R.dimen.toolbar_default_height))
            .background(Theme.colors.surface.copy(alpha = alpha)),
    ) {
        // Padding is applied on both sides, so the title stays centered while keeping clear of the
        // button drawn at the end of the same Box.
        ThemeText(
            text = stringResource(R.string.profile),
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = dimensionResource(R.dimen.profile_toolbar_title_end_padding)),
            style = MaterialTheme.typography.h6,
        )
        // The padding moves the button inward from the end edge.
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(horizontal = MaterialTheme.spacing.medium),
            onClick = editClicked,
        ) {
            Icon(
                modifier = Modifier,
                painter = painterResource(R.drawable.ic_pen),
                contentDescription = stringResource(R.string.cd_edit_profile),
                tint = Theme.colors.onSurface
            )
        }
    }
}

/**
 * Preview for [ProfileToolbar].
 */
@Preview
@Composable
fun ProfileToolbarPreview() {
    AppTheme {
        // Only the required callback is passed, so alpha stays at 1f and the background is fully
        // opaque.
        ProfileToolbar(editClicked = {})
    }
}

/*
 * Draws a rounded, clickable banner row with a title and arrow at the start and a button for the
 * given video app at the end. Tapping anywhere on the surface calls onClick, and only the app's
 * name resource reaches the button.
 */
package de.calrivex.showdetails.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import de.renmezo.calrivex.R
import de.calrivex.home.ui.components.epg.EpgVideoAppButton
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing
import de.calrivex.videoapps.domain.model.VideoApp

@Composable
fun ShowWithoutEpgBanner(
    @StringRes titleRes: Int,
    videoApp: VideoApp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Order matters: padding comes first so it acts as an outer margin outside the click area, and
    // clipping before clickable keeps the touch ripple inside the rounded shape.
    Surface(
        modifier = modifier
            .padding(horizontal = MaterialTheme.spacing.medium)
            .clip(MaterialTheme.shapes.medium)
            .clickable(onClick = onClick),
        shape = MaterialTheme.shapes.medium,
        color = Theme.colors.surface
    ) {
        Row(
            modifier = Modifier.padding(horizontal = MaterialTheme.spacing.medium),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(titleRes),
                color = Theme.colors.onSurface
            )
            // With no content description, accessibility services read only the title.
            Icon(
                painter = painterResource(R.drawable.ic_black_right_arrow),
                contentDescription = null
            )
            // The weighted spacer takes all leftover width, pushing the app button to the end.
            Spacer(modifier = Modifier.weight(1f))
            EpgVideoAppButton(
                videoApp.appNameRes,
                modifier = Modifier.padding(vertical = MaterialTheme.spacing.small)
            )
        }
    }
}

@Preview
@Composable
private fun ShowWithoutEpgBannerPreview() {
    AppTheme {
        // Preview with the app name string and the first declared VideoApp constant.
        ShowWithoutEpgBanner(
            titleRes = R.string.app_name,
            videoApp = VideoApp.values().first(),
            onClick = {}
        )
    }
}

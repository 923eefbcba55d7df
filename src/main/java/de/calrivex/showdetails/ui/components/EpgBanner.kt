/*
 * Shows a card listing upcoming broadcast times, each as a weekday, a zero-padded start time and,
 * once it has loaded, a channel logo. EpgBanner sorts the broadcasts by time and passes each one
 * to EpgContent. When an app is given, the card becomes clickable and shows that app's button at
 * the right. EpgContent asks Coil for the logo first and adds the separator dot and the image only
 * after that request succeeds, through remembered state that triggers recomposition.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.compose.AsyncImage
import coil.request.ImageRequest
import de.calrivex.core.utils.date.DateUtils
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.home.ui.BroadcastingData
import de.calrivex.home.ui.components.epg.EpgVideoAppButton
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.description
import de.calrivex.ui.theme.spacing
import de.calrivex.videoapps.domain.model.VideoApp
import de.renmezo.calrivex.R
import org.koin.compose.koinInject

@Composable
fun EpgBanner(
    nextBroadcastTimes: List<BroadcastingData>,
    app: VideoApp?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val spaceValues = MaterialTheme.spacing
    val shape = MaterialTheme.shapes
    // The click handler is enabled only when an app exists, so taps on a banner without an app do
    // nothing.
    Surface(
        modifier = modifier
            .padding(horizontal = spaceValues.medium)
            .clip(shape.medium)
            .clickable(enabled = app != null) { onClick() },
        shape = shape.medium,
        color = Theme.colors.surface,
        elevation = 0.dp
    ) {
        // Vertical padding comes from a dimension resource when there is no app, and from the
        // large spacing when there is one.
        Row(
            modifier = Modifier
                .padding(
                    horizontal = spaceValues.medium,
                    vertical = if (app == null) dimensionResource(id = R.dimen.home_screen_epg_watch_now_padding_horizontal) else spaceValues.large
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Entries align to the end when an app button follows, and to the start otherwise.
            Column(
                verticalArrangement = Arrangement.spacedBy(spaceValues.small),
                horizontalAlignment = if (app != null) Alignment.End else Alignment.Start
            ) {
                // sortedBy returns a new list and leaves the caller's list untouched, and equal
                // times keep their input order. An empty list gives an empty column, as in the
                // preview.
                nextBroadcastTimes
                    .sortedBy { it.time }
                    .forEach { epgData -> EpgContent(epgData) }
            }
            if (app != null) {
                // The weighted spacer takes the leftover width, which pushes the app button to the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
                EpgVideoAppButton(app.appNameRes)
            }
        }
    }
}

@Composable
fun EpgContent(epgData: BroadcastingData) {
    val dateUtils = koinInject<DateUtils>()
    // The ordinal is the zero-based position in the day enum, and getDayName receives that index.
    val dayOfWeek = epgData.time.dayOfWeek.ordinal
    val dayOfWeekString = dateUtils.getDayName(dayOfWeek)
    // Padding gives two digits, so 9:05 passes "09" and "05" to the format string.
    val startString = stringResource(
        id = R.string.show_start_time,
        epgData.time.hour.toString().padStart(2, '0'),
        epgData.time.minute.toString().padStart(2, '0')
    )
    val context = LocalContext.current
    var logoLoaded by remember { mutableStateOf(false) }

    // load the channel logo first; it is only shown once loading succeeded
    val request = ImageRequest.Builder(context)
        .data(epgData.tvChannelLogoUrl)
        .target(onSuccess = { logoLoaded = true })
        .build()
    // The request is enqueued during composition. A successful load sets logoLoaded, which
    // recomposes this row.
    Coil.imageLoader(context).enqueue(request)

    val dotWithWhitespace = "  $DOT  "
    // The trailing dot appears only when a logo follows it, so the text does not end in a
    // separator.
    val dotForLogo = if (logoLoaded) dotWithWhitespace else ""
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        ThemeText(
            text = "$dayOfWeekString$dotWithWhitespace$startString$dotForLogo",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.description
        )

        if (logoLoaded) {
            // AsyncImage is given the same URL from request.data and loads it through Coil.
            AsyncImage(
                model = request.data,
                contentDescription = null,
                modifier = Modifier.height(dimensionResource(id = R.dimen.home_screen_epg_logo_height))
            )
        }
    }
}

/**
 * The preview uses an empty list and no app, so the banner shows no entries and cannot be clicked.
 */
@Preview(showBackground = true)
@Composable
private fun EpgBannerPreview() {
    AppTheme {
        EpgBanner(
            nextBroadcastTimes = emptyList(),
            app = null,
            onClick = {}
        )
    }
}

private const val DOT = "•"

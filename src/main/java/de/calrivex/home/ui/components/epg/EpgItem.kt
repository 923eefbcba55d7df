/*
 * Renders one home-screen card for a show's deep-link state. EpgItem sizes a fixed-height surface
 * and picks a body by the ShowDeepLinkInfo subtype. For an active show the body is the first
 * broadcast's day, start time and channel logo; otherwise it is a centered prompt with a down
 * arrow. A pill-shaped video app label sits below the body, and the card responds to taps only
 * when the show carries a video app. ActiveShowEpgData pulls DateUtils from the global Koin
 * context, so Koin must be started before the card composes.
 */
package de.calrivex.home.ui.components.epg

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import de.calrivex.core.utils.date.DateUtils
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.home.ui.BroadcastingData
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.primaryButton
import de.calrivex.ui.theme.fontFamily
import de.calrivex.ui.theme.spacing
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.renmezo.calrivex.R
import org.koin.core.context.GlobalContext

/**
 * The caller's modifier comes first in the chain, so a size the caller sets constrains the card's
 * own height and width.
 */
@Composable
fun EpgItem(
    showDeepLinkInfo: ShowDeepLinkInfo,
    onVideoAppButtonClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The width is 36 percent of the screen width in dp, so a 400 dp wide screen gives a 144 dp
    // card; because LocalConfiguration is read during composition, the width follows configuration
    // changes such as rotation.
    val screenWidth = LocalConfiguration.current.screenWidthDp * 0.36f
    val itemModifier = modifier
    Surface(
        modifier = itemModifier
            .height(dimensionResource(id = R.dimen.home_screen_interaction_card_height))
            .width(screenWidth.dp),
        shape = MaterialTheme.shapes.medium,
        color = Theme.colors.surface,
    ) {
        // The same null check gates both the tap handler and the app button below, so a card
        // without an app shows no button and ignores taps.
        val isClickable = showDeepLinkInfo.videoApp != null
        Column(
            modifier = Modifier.clickable(enabled = isClickable) { onVideoAppButtonClicked() },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The fixed gaps at top and bottom keep content off the card edges, and the two
            // weighted spacers split the leftover height evenly, which centers the body between
            // the top gap and the button.
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
            Spacer(modifier = Modifier.weight(1f))

            // Only ActiveShow carries schedule data; the other two cases share one prompt layout
            // and differ only in the text resource.
            when (showDeepLinkInfo) {
                is ShowDeepLinkInfo.ActiveShow -> {
                    ActiveShowEpgData(showDeepLinkInfo.firstBroadcast)
                }
                is ShowDeepLinkInfo.InactiveShow -> {
                    ShowWithoutEpgData(R.string.watch_now)
                }
                is ShowDeepLinkInfo.NonStreamableShow -> {
                    ShowWithoutEpgData(R.string.looking_for_show)
                }
            }

            Spacer(modifier = Modifier.weight(1f))
            // The button has no click handler of its own; taps reach onVideoAppButtonClicked
            // through the clickable on the whole column.
            showDeepLinkInfo.videoApp?.let { app ->
                EpgVideoAppButton(app.appNameRes)
            }
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
        }
    }
}

/**
 * A circle shape on a wider-than-tall text box gives fully rounded ends, and because padding
 * follows background, the color also fills the padded area.
 */
@Composable
fun EpgVideoAppButton(@StringRes appNameResourceId: Int, modifier: Modifier = Modifier) {
    val videoAppText = stringResource(id = appNameResourceId)
    ThemeText(
        text = videoAppText,
        modifier = modifier
            .background(Theme.colors.primary, CircleShape)
            .padding(
                vertical = MaterialTheme.spacing.medium,
                horizontal = MaterialTheme.spacing.large
            ),
        color = Theme.colors.onPrimary,
        style = MaterialTheme.typography.primaryButton
    )
}

@Composable
fun ActiveShowEpgData(data: BroadcastingData) {
    // remember limits the lookup to the first composition of this item rather than every
    // recomposition; GlobalContext.get() throws if Koin has not been started.
    val dateUtils = remember { GlobalContext.get().get<DateUtils>() }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The day index is the DayOfWeek ordinal, running from zero for Monday to six for Sunday;
        // turning it into a name is left to DateUtils.
        Text(
            text = dateUtils.getDayName(data.time.dayOfWeek.ordinal),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
            ),
            color = Theme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
        // Hour and minute are zero-padded to two digits before formatting, so hour 9 and minute 5
        // are passed as 09 and 05.
        Text(
            text = stringResource(
                id = R.string.show_start_time,
                data.time.hour.toString().padStart(2, '0'),
                data.time.minute.toString().padStart(2, '0'),
            ),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
            ),
            color = Theme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
        // With no content description, accessibility services skip the logo; only its height is
        // fixed here.
        AsyncImage(
            model = data.tvChannelLogoUrl,
            contentDescription = null,
            modifier = Modifier
                .padding(top = MaterialTheme.spacing.medium)
                .height(dimensionResource(id = R.dimen.home_screen_epg_logo_height))
        )
    }
}

/**
 * This prompt layout is shared by the InactiveShow and NonStreamableShow cases; the horizontal
 * padding and centered alignment keep longer strings wrapping inside the card.
 */
@Composable
fun ShowWithoutEpgData(textRes: Int) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(id = textRes),
            modifier = Modifier.padding(
                horizontal = dimensionResource(
                    id = R.dimen.home_screen_epg_watch_now_padding_horizontal
                )
            ),
            color = Theme.colors.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )
        // The arrow is tinted white whatever the theme colors are.
        Icon(
            painter = painterResource(id = R.drawable.ic_white_down_arrow),
            contentDescription = null,
            tint = Color.White,
        )
    }
}

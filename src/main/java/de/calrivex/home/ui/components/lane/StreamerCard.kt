package de.calrivex.home.ui.components.lane

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.home.ui.components.interactions.CardBadge
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.caption as themeCaption
import de.calrivex.ui.theme.colorBlueDeep
import de.calrivex.ui.theme.colorOrange
import de.calrivex.ui.theme.spacing

/**
 * Lane card for a streamer.
 *
 * Renders a [CardBadge] with the badge count (top-end, eye icon) and, at the
 * bottom, a row with the streamer name followed by optional verified / hot icons.
 *
 * @param streamerName name of the streamer
 * @param cardId passed on to [LaneCard]
 * @param badgeCount optional badge value, shown only when greater than zero
 * @param isVerified if `true`, render a "verified" check-mark badge next to
 *   the streamer name
 * @param isHot if `true`, render a hot/fire badge next to the name
 * @param elevation passed on to [LaneCard]
 * @param onClick invoked when the user taps the card
 * @param modifier optional styling
 */
@Composable
fun StreamerCard(
    streamerName: String,
    cardId: String,
    badgeCount: Int?,
    isVerified: Boolean,
    isHot: Boolean,
    elevation: Float,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    LaneCard(
        cardId = cardId,
        elevation = elevation,
        modifier = modifier
    ) {
        // The click modifier comes before the padding, so taps on the padded edge also trigger
        // onClick.
        Column(
            modifier = Modifier
                .clickable { onClick() }
                .padding(MaterialTheme.spacing.cardPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both null and values of zero or less hide the badge. The count is shown in full, so
            // 11900 becomes "11900".
            badgeCount?.let { count ->
                if (count > 0) {
                    // Aligning to End overrides the column's Start alignment, so the badge sits
                    // top-end.
                    CardBadge(
                        badgeText = count.toString(),
                        modifier = Modifier.align(Alignment.End),
                        iconId = R.drawable.ic_eye
                    )
                }
            }
            // This takes all leftover height, which pushes the name row to the bottom of the
            // column, below the optional badge.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // A weight without fill lets a long name shrink and end in an ellipsis, so the
                // icons after it stay visible. A short name keeps its own width, so the centred
                // row stays centred.
                Text(
                    text = streamerName,
                    modifier = Modifier
                        .weight(1f, false)
                        .padding(end = MaterialTheme.spacing.textSpacing),
                    style = MaterialTheme.typography.themeCaption,
                    color = Theme.colors.primaryText,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                // The end padding separates this icon from the hot icon that may follow. The inner
                // padding shrinks the check mark inside its star.
                if (isVerified) {
                    StarIcon(
                        iconId = R.drawable.ic_checkmark,
                        iconColor = Color.White,
                        starColor = colorBlueDeep,
                        modifier = Modifier
                            .padding(end = MaterialTheme.spacing.textSpacing)
                            .size(dimensionResource(R.dimen.lane_interaction_badge_size)),
                        iconPadding = PaddingValues(
                            all = dimensionResource(R.dimen.lane_interaction_verified_badge_icon_padding)
                        )
                    )
                }
                // This is always the last item in the row, so it needs no end padding.
                if (isHot) {
                    StarIcon(
                        iconId = R.drawable.ic_fire,
                        iconColor = Color.White,
                        starColor = colorOrange,
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.lane_interaction_badge_size))
                    )
                }
            }
        }
    }
}

/**
 * The five-digit badge count shows how a long value looks at a small device width.
 */
@Preview(device = "id:Galaxy Nexus", showSystemUi = true)
@Composable
fun StreamerCardPreview() {
    AppTheme {
        StreamerCard(
            streamerName = "Test",
            cardId = "00",
            badgeCount = 11900,
            isVerified = true,
            isHot = false,
            elevation = 0f,
            onClick = {}
        )
    }
}

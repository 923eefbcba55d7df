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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.Dp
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
 * @param name name of the streamer
 * @param imageUrl passed on to [LaneCard]
 * @param viewersCount optional badge value, shown only when greater than zero
 * @param isVerified if `true`, render a "verified" check-mark badge next to
 *   the streamer name
 * @param isTrending if `true`, render a hot/fire badge next to the name
 * @param cardWidth passed on to [LaneCard]
 * @param onClick invoked when the user taps the card
 * @param modifier optional styling
 */
@Composable
fun StreamerCard(
    name: String,
    imageUrl: String?,
    viewersCount: Int?,
    isVerified: Boolean,
    isTrending: Boolean,
    cardWidth: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    LaneCard(
        imageUrl = imageUrl,
        width = cardWidth,
        modifier = modifier
    ) {
        // The click modifier comes before the padding, so taps on the padded edge also trigger
        // onClick.
        Column(
            modifier = Modifier
                .clickable { onClick() }
                .padding(MaterialTheme.spacing.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both null and values of zero or less hide the badge. The count is shown in full, so
            // 11900 becomes "11900".
            viewersCount?.let { count ->
                if (count > 0) {
                    // Aligning to End overrides the column's Start alignment, so the badge sits
                    // top-end.
                    CardBadge(
                        text = count.toString(),
                        modifier = Modifier.align(Alignment.End),
                        icon = R.drawable.ic_eye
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
                    text = name,
                    modifier = Modifier
                        .weight(1f, false)
                        .padding(end = MaterialTheme.spacing.small),
                    style = MaterialTheme.typography.caption,
                    color = Theme.colors.onBackground,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                // The end padding separates this icon from the hot icon that may follow. The inner
                // padding shrinks the check mark inside its star.
                if (isVerified) {
                    StarIcon(
                        iconRes = R.drawable.ic_checkmark,
                        iconColor = Color.White,
                        starColor = colorBlueDeep,
                        modifier = Modifier
                            .padding(end = MaterialTheme.spacing.small)
                            .size(dimensionResource(R.dimen.lane_interaction_badge_size)),
                        paddingValues = PaddingValues(
                            all = dimensionResource(R.dimen.lane_interaction_verified_badge_icon_padding)
                        )
                    )
                }
                // This is always the last item in the row, so it needs no end padding.
                if (isTrending) {
                    StarIcon(
                        iconRes = R.drawable.ic_fire,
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
            name = "Test",
            imageUrl = "00",
            viewersCount = 11900,
            isVerified = true,
            isTrending = false,
            cardWidth = 0.dp,
            onClick = {}
        )
    }
}

/*
 * Draws skeleton placeholders for the home screen while show content loads. The placeholder is a
 * show item with a shimmering title bar, an arrow icon and an image area, followed by a horizontal
 * row of two shimmering cards. ShowLoadingItem shares one remembered shimmer between its title and
 * image boxes, so both animate as a single sweep. Each card in LoadingInteractions passes null to
 * shimmer, so the library gives every card its own animation. Card widths are fractions of the
 * current screen width, and heights come from dimension resources.
 */
package de.calrivex.home.ui.components.loading

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.valentinilk.shimmer.ShimmerBounds
import com.valentinilk.shimmer.rememberShimmer
import com.valentinilk.shimmer.shimmer
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing

@Composable
fun LoadingInteractions(modifier: Modifier = Modifier) {
    // Modifier.offset shifts only where the row is drawn, not the space the parent Column gives
    // it. Siblings are laid out as if the row were not shifted.
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .offset(y = dimensionResource(id = R.dimen.home_screen_interactions_list_offset)),
        contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.medium),
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.medium)
    ) {
        // The two items always come in this order, and the row scrolls. On a 360dp-wide screen the
        // cards are 129.6dp and 288dp wide, which is more than the width, so the second card is
        // only partly visible.
        item { EpgLoadingItem() }
        item { InteractionPreviewLoadingItem() }
    }
}


/**
 * Loading placeholder with shimmer for a show item
 */
@Composable
fun ShowLoadingItem(modifier: Modifier = Modifier) {
    // ShimmerBounds.Window computes the gradient relative to the window, so the title and image
    // bands line up in one continuous highlight. The remembered instance survives recomposition.
    val shimmerInstance = rememberShimmer(shimmerBounds = ShimmerBounds.Window)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.home_screen_show_shimmer_item_height)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title box's weight(1F) takes whatever width is left after the spacer and icon, so
        // the icon stays at the row's end.
        Row(
            modifier = Modifier.padding(horizontal = MaterialTheme.spacing.medium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Title shimmer
            Box(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.home_screen_show_title_shimmer_height))
                    .weight(1F)
                    .shimmer(shimmerInstance)
                    .background(
                        Theme.colors.shimmer,
                        shape = MaterialTheme.shapes.small
                    ),
            )

            Spacer(modifier = Modifier.width(MaterialTheme.spacing.large))

            // Arrow icon
            Icon(
                painter = painterResource(id = R.drawable.ic_black_right_arrow),
                contentDescription = stringResource(id = R.string.cd_show_channel_details)
            )
        }

        // Image shimmer
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.home_screen_show_image_height))
                .padding(top = MaterialTheme.spacing.medium)
                .shimmer(shimmerInstance)
                .background(
                    Theme.colors.shimmer
                ),
        )

        // Interactions list shimmer - reuse the dedicated component
        LoadingInteractions()
    }
}


@Composable
fun EpgLoadingItem() {
    // screenWidthDp is an integer, so it is converted to Float to keep the fraction when scaling.
    // For example, 360 × 0.36 gives 129.6dp.
    val screenWidth = LocalConfiguration.current.screenWidthDp.toFloat()
    // Modifiers apply in order, so the surface fill is drawn outside the shimmer and stays still.
    // Only the shimmer-coloured layer inside it is animated.
    Box(
        modifier = Modifier
            .height(dimensionResource(id = R.dimen.home_screen_interaction_card_height))
            .width((screenWidth * 0.36f).dp)
            .background(
                Theme.colors.surface,
                MaterialTheme.shapes.medium
            )
            .shimmer(null) // Own shimmer instance
            .background(
                Theme.colors.shimmer,
                MaterialTheme.shapes.medium
            )
    )
}

@Composable
fun InteractionPreviewLoadingItem() {
    // Same scheme as EpgLoadingItem with factor 0.8. For example, 400dp becomes 320dp, making this
    // the wider of the two cards.
    val screenWidth = LocalConfiguration.current.screenWidthDp.toFloat()
    Box(
        modifier = Modifier
            .height(dimensionResource(id = R.dimen.home_screen_interaction_card_height))
            .width((screenWidth * 0.8f).dp)
            .background(
                Theme.colors.surface,
                MaterialTheme.shapes.medium
            )
            .shimmer(null) // Own shimmer instance
            .background(
                Theme.colors.shimmer,
                MaterialTheme.shapes.medium
            )
    )
}

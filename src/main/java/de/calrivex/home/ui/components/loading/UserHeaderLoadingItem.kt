/*
 * Draws a placeholder for the home screen user header while data loads: a shimmer-coloured circle
 * beside two stacked bars. One shimmer is created and passed to all three shapes, so they animate
 * together instead of each holding its own shimmer. Sizes come from theme spacing and dimension
 * resources, and colours come from the app theme.
 */
package de.calrivex.home.ui.components.loading

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.valentinilk.shimmer.ShimmerBounds
import com.valentinilk.shimmer.rememberShimmer
import com.valentinilk.shimmer.shimmer
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

@Composable
fun userHeaderLoadingItem(
    modifier: Modifier = Modifier,
) {
    // rememberShimmer keeps the same shimmer across recompositions, and ShimmerBounds.Window
    // measures its sweep against the whole window, not each shape.
    val fwCombinedRadialDGrBGMediumShimmer = rememberShimmer(ShimmerBounds.Window)

    Row(
        modifier = modifier
            .padding(horizontal = MaterialTheme.spacing.large)
            .padding(top = MaterialTheme.spacing.small),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        // The shimmer modifier is applied before background, so the animation covers the circular
        // fill; the circle's diameter is spacing.extraLarge.
        Box(
            modifier = Modifier
                .shimmer(fwCombinedRadialDGrBGMediumShimmer)
                .background(Theme.colors.shimmer, CircleShape)
                .size(MaterialTheme.spacing.extraLarge)
                .padding(MaterialTheme.spacing.small)
        )

        // Padding of spacing.medium on every side also sets the gap between the circle and the
        // bars.
        Column(modifier = Modifier.padding(MaterialTheme.spacing.medium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start ) {
            // Here size comes before shimmer and background, so both use the fixed widths and
            // heights from the dimension resources, with small rounded corners.
            Box(
                modifier = Modifier
                    .size(
                        width = dimensionResource(id = R.dimen.home_screen_user_header_shimmer_hello_text_width),
                        height = dimensionResource(id = R.dimen.home_screen_user_header_shimmer_hello_text_height)
                    )
                    .shimmer(fwCombinedRadialDGrBGMediumShimmer)
                    .background(Theme.colors.shimmer, MaterialTheme.shapes.small)
            )
            // This gap of spacing.small separates the greeting bar from the nickname bar.
            Spacer(Modifier.height(MaterialTheme.spacing.small))
            Box(
                modifier = Modifier
                    .size(
                        width = dimensionResource(id = R.dimen.home_screen_user_header_shimmer_nickname_text_width),
                        height = dimensionResource(id = R.dimen.home_screen_user_header_shimmer_nickname_text_height)
                    )
                    .shimmer(fwCombinedRadialDGrBGMediumShimmer)
                    .background(Theme.colors.shimmer, MaterialTheme.shapes.small)
            )
        }

    }
}

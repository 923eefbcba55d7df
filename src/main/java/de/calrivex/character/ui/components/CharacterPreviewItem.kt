/*
 * Draws a clickable character card: a fixed-height, clipped box stacks the image, a dark gradient
 * overlay and a column of texts. The image writes its measured size into remembered state, and the
 * gradient reads that state to place its colour stops. The revealed badge and the actor line are
 * shown only when actorName is not null.
 */
package de.calrivex.character.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize

import de.renmezo.calrivex.R
import de.calrivex.coreUi.components.Indicator
import de.calrivex.interactions.ui.components.InteractionPreviewImage
import de.calrivex.interactions.ui.components.InteractionTitle
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.colorTransparentSlate
import de.calrivex.ui.theme.spacing

@Composable
fun CharacterPreviewItem(
    maskName: String,
    imageUrl: String?,
    actorName: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Starts at zero, so the first gradient has both stops at 0. Once the image is laid out,
    // writing its size recomposes the card with real pixels. For example, a 500 px image gives a
    // gradient from y=300 to y=500, which leaves the top 60% clear.
    var size by remember { mutableStateOf(IntSize.Zero) }
    // Darkens the lower part of the image so the texts stay readable
    val gradient =  Brush.verticalGradient(
        listOf(Color.Transparent, colorTransparentSlate),
        size.height * 0.6f,
        size.height.toFloat(),
    )
    // Clipping comes before clickable, so the click feedback stays inside the rounded shape.
    Box(
        modifier = modifier
            .height(dimensionResource(id = R.dimen.home_screen_interaction_card_height))
            .clip(MaterialTheme.shapes.medium)
            .clickable { onClick() }
    ) {
        // A null URL is passed on as an empty string.
        InteractionPreviewImage(
            baseImageUrl = imageUrl.orEmpty(),
            modifier = Modifier
                .onGloballyPositioned { layoutCoordinates ->
                    size = layoutCoordinates.size
                }
        )

        // matchParentSize makes this overlay take the box's size after the other children are
        // measured, so it covers the image without changing the card's height.
        Box(
            modifier = Modifier.matchParentSize()
                .background(gradient)
        )
        // The bottom padding keeps the title and actor line off the card's lower edge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = dimensionResource(R.dimen.character_name_padding_bottom)),
            Arrangement.Top,
            Alignment.CenterHorizontally
        ) {
            if (actorName != null) {
                // Aligned to the start, overriding the column's centering, so the badge sits
                // top-left.
                Indicator(
                    text = stringResource(R.string.revealed),
                    modifier = Modifier
                        .padding(MaterialTheme.spacing.small)
                        .align(Alignment.Start),
                    textColor = Theme.colors.onTertiary,
                    backgroundColor = Theme.colors.tertiary,
                )
            }
            // The weighted spacer takes up all free height, which pushes the title and actor line
            // to the bottom.
            Spacer(modifier = Modifier.weight(1f))
            InteractionTitle(text = maskName, color = Theme.colors.secondary)
            if (actorName != null) {
                // actorName is filled into the string resource as its format argument.
                CharacterAdditionalInfo(
                    text = stringResource(R.string.it_is, actorName),
                    modifier = Modifier.padding(top = MaterialTheme.spacing.small)
                )
            }
        }
    }
}

/*
 * Loads a voting's image at full card width with Coil, clipped to a shape and laid over a
 * background colour. InteractionImage adapts a nullable URL and a voting colour, then passes
 * everything to InteractionPreviewImage, which wraps the URL in an Image with the ORIGINAL profile
 * and builds the final address.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import de.calrivex.coreUi.models.Image
import de.calrivex.coreUi.models.ImageProfile
import de.renmezo.calrivex.R

@Composable
fun InteractionPreviewImage(
    baseImageUrl: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Transparent,
    height: Dp = dimensionResource(id = R.dimen.home_screen_interaction_card_height),
    shape: Shape = MaterialTheme.shapes.medium,
    scale: ContentScale = ContentScale.Crop
) {
    // Height and full width come before the clip, so the clip uses the final size; the background
    // follows the clip, so the fill takes the same shape and shows under the image.
    AsyncImage(
        model = Image(
            url = baseImageUrl,
            profile = ImageProfile.ORIGINAL
        ).buildUrl(),
        contentDescription = null,
        modifier = modifier
            .height(height = height)
            .fillMaxWidth()
            .clip(shape = shape)
            .background(color = backgroundColor),
        contentScale = scale
    )
}

/**
 * A voting's image across the card's width, drawn over the voting's colour; a voting without an
 * image shows just the colour.
 */
@Composable
fun InteractionImage(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    votingColor: Color = Color.Transparent,
    backgroundColor: Color = votingColor,
    height: Dp = dimensionResource(id = R.dimen.home_screen_interaction_card_height),
    shape: Shape = MaterialTheme.shapes.medium,
) {
    // A null URL is passed on as an empty string. backgroundColor defaults to votingColor, so
    // setting only votingColor fills the card with it.
    InteractionPreviewImage(
        baseImageUrl = imageUrl.orEmpty(),
        modifier = modifier,
        backgroundColor = backgroundColor,
        height = height,
        shape = shape,
    )
}

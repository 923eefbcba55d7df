/*
 * Loads a remote image and draws a vertical colour gradient over one edge. The gradient needs the
 * image's pixel height, so the height is kept in state and updated after layout. Each update
 * causes a recomposition that rebuilds the brush for that height.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import coil.compose.AsyncImage
import de.calrivex.ui.theme.colorTransparentSlate

@Composable
fun ImageWithGradient(
    imageUrl: String,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    alpha: Float = 0.4f,
    color: Color = colorTransparentSlate,
    position: GradientPosition = GradientPosition.BOTTOM,
) {
    // This is 0 until the first layout pass, so the first frame's gradient has no height.
    val height = remember { mutableStateOf(0) }
    val gradient =
        when (position) {
            // For a height of 1000 and alpha 0.4, the gradient runs from y=600 (transparent) to
            // y=1000 (full colour), covering the bottom 40%.
            GradientPosition.BOTTOM -> Brush.verticalGradient(
                colors = listOf(Color.Transparent, color),
                startY = height.value * (1 - alpha),
                endY = height.value.toFloat(),
            )

            // For a height of 1000 and alpha 0.4, the full colour at y=0 fades to transparent at
            // y=400, covering the top 40%.
            GradientPosition.TOP -> Brush.verticalGradient(
                colors = listOf(color, Color.Transparent),
                startY = 0f,
                endY = height.value * alpha,
            )
        }

    Box(modifier = modifier) {
        // The measured size of the image is written back into the height state.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            contentScale = scale,
            modifier = Modifier
                .matchParentSize()
                .onGloballyPositioned { coordinates ->
                    height.value = coordinates.size.height
                },
        )
        // Declared after the image so it is drawn on top, with the same bounds.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(gradient),
        )
    }
}

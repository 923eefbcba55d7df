// Stand-in for the compose-shimmer library (com.valentinilk.shimmer; no registry here serves its
// Android artifact): the calls the app makes. A shimmer sweeps a lighter band across its placeholder
// boxes, repeating, over the bounds it was created for.
package com.valentinilk.shimmer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Which area the sweep is measured against. */
enum class ShimmerBounds { Window, View, Custom }

/** One running sweep; boxes sharing it move as one band. */
class Shimmer internal constructor(val bounds: ShimmerBounds, internal val progress: State<Float>)

@Composable
fun rememberShimmer(shimmerBounds: ShimmerBounds): Shimmer {
    val transition = rememberInfiniteTransition(label = "shimmer")
    val progress = transition.animateFloat(
        initialValue = -1f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart),
        label = "shimmer-progress",
    )
    return remember(shimmerBounds, progress) { Shimmer(shimmerBounds, progress) }
}

/** Draws the sweep over this element; without [customShimmer] it runs its own. */
fun Modifier.shimmer(customShimmer: Shimmer? = null): Modifier = composed {
    val shimmer = customShimmer ?: rememberShimmer(ShimmerBounds.View)
    drawWithContent {
        drawContent()
        val x = shimmer.progress.value * size.width
        drawRect(
            Brush.linearGradient(
                colors = listOf(Color.Transparent, Color.White.copy(alpha = 0.4f), Color.Transparent),
                start = Offset(x - size.width / 3, 0f),
                end = Offset(x + size.width / 3, size.height),
            )
        )
    }
}

/*
 * Draws a live marker: a solid dot at half the given size on top of a translucent halo that
 * pulses. One infinite transition drives the halo's scale.
 */
package de.calrivex.coreUi.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import de.calrivex.ui.theme.colorRedDark as live
import de.renmezo.calrivex.R

@Composable
fun LiveIndicatorIcon(
        modifier: Modifier = Modifier,
        size: Dp = dimensionResource(R.dimen.lane_interaction_live_icon_size),
        color: Color = live,
        haloColor: Color = live.copy(alpha = 0.4f),
        animate: Boolean = true
) {
    val infiniteTransition = rememberInfiniteTransition()
    // Scale goes from 0.5 to 1.0 in 1000 ms and then back again, so a full pulse takes two
    // seconds.
    val scale by infiniteTransition.animateFloat(
            initialValue = 0.5f,
            targetValue = 1.0f,
            animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 1000),
                    repeatMode = RepeatMode.Reverse
            )
    )

    // The outer box stays at the given size, so the pulsing halo never shifts the surrounding
    // layout.
    Box(
            modifier = modifier.size(size),
            contentAlignment = Alignment.Center
    ) {
        // Pulsing halo behind the solid dot
        Box(
                modifier = Modifier
                        .size(size * (if (animate) scale else 1f))
                        .background(haloColor, shape = CircleShape)
        )
        // This box is drawn after the halo, so it sits on top. At 48 dp the dot is 24 dp while the
        // halo swings between 24 and 48 dp, so at its smallest the halo is hidden behind the dot.
        // When animate is false, the halo stays at the full 48 dp.
        Box(
                modifier = Modifier
                        .size(size * 0.5f)
                        .background(color, shape = CircleShape)
        )
    }
}

/*
 * Material shape scale passed to `MaterialTheme` in `AppTheme`: small, medium and large components
 * round their corners by 4, 8 and 16 dp.
 */
package de.calrivex.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val shapes: Shapes = Shapes(
    small = RoundedCornerShape(size = 4.dp),
    medium = RoundedCornerShape(size = 8.dp),
    large = RoundedCornerShape(size = 16.dp)
)

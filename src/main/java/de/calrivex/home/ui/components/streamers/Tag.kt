/*
 * Draws one pill-shaped, tappable text chip. Its colours and font weight come from the current
 * Material theme, picked by the selected flag as one of two TagStyle values.
 */
package de.calrivex.home.ui.components.streamers

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A tag chip of a streamer lane ("#news"): the selected tag is filled with the primary colour and
 * bold, the others are plain. Tapping calls [onClick].
 */
@Composable
fun Tag(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val colors = MaterialTheme.colors
    val style = if (selected) {
        TagStyle(color = colors.onPrimary, backgroundColor = colors.primary, fontWeight = FontWeight.Bold)
    } else {
        TagStyle(color = colors.onSurface, backgroundColor = colors.surface, fontWeight = FontWeight.Normal)
    }
    // Modifier order matters. clip comes before background, so the fill takes the shape, and 50
    // percent corners give fully round ends. clickable comes before padding, so the padding is
    // inside the tap area and the ripple stays clipped to the pill.
    Text(
        text = text,
        color = style.color,
        fontWeight = style.fontWeight,
        style = MaterialTheme.typography.body2,
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(style.backgroundColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

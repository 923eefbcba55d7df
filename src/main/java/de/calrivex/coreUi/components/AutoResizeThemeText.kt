/*
 * Draws text that shrinks its font until it fits the width. Each layout pass that reports
 * horizontal overflow lowers the font by ten percent and forces another layout. The first pass
 * without overflow sets the draw flag so the text shows. Until then drawing is suppressed, so the
 * intermediate sizes never appear on screen.
 */
package de.calrivex.coreUi.components

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/**
 * A [ThemeText] on one line that shrinks its font until the text fits the width it is given; it is
 * drawn only once it fits.
 */
@Composable
fun AutoResizeThemeText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.body1,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = 1,
) {
    // Both states are keyed on text and style, so a new string or style starts again from the full
    // size, hidden.
    var resizedStyle by remember(text, style) { mutableStateOf(style) }
    var readyToDraw by remember(text, style) { mutableStateOf(false) }
    androidx.compose.material.Text(
        text = text,
        modifier = modifier.drawWithContent { if (readyToDraw) drawContent() },
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        softWrap = maxLines > 1,
        style = resizedStyle,
        onTextLayout = { result ->
            if (result.didOverflowWidth && resizedStyle.fontSize.value > 1f) {
                // Each step multiplies by 0.9, so 16sp becomes 14.4sp and then 12.96sp. Once the
                // size is 1 or less, shrinking stops and the text is drawn even if it still
                // overflows.
                resizedStyle = resizedStyle.copy(fontSize = resizedStyle.fontSize * 0.9f)
            } else {
                readyToDraw = true
            }
        },
    )
}

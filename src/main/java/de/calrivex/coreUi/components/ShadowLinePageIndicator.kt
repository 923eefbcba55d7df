/*
 * Draws one rounded track per page in a row and fills the current page's track with the indicator
 * colour, so the fill can slide partly into a neighbouring track during a swipe. Each page gets
 * its own Canvas. The canvas draws into an offscreen layer, paints the background track, adds any
 * fill that applies to that page, then restores the layer. The fractional offset is scaled by one
 * track's width. A negative offset moves part of the fill into the previous page's track and a
 * positive one into the next page's, and the two pieces add up to one full track width.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.colorBlueGray
import kotlin.math.abs
import kotlin.math.max

@Composable
fun ShadowLinePageIndicator(
    pageCount: Int,
    currentPage: Int,
    modifier: Modifier = Modifier,
    offset: Float = 0f,
    height: Dp = 6.dp,
    width: Dp = 18.dp,
    backgroundColor: Color = colorBlueGray,
    indicatorColor: Color = Theme.colors.indicator,
    spacing: Dp = 8.dp,
) {
    val lastIndex = pageCount - 1
    // The row's width is exactly the tracks plus the gaps, so SpaceBetween produces gaps equal to
    // spacing; with 4 pages, 18dp tracks and 8dp spacing this is 8*3 + 18*4 = 96dp.
    val maxWidth = spacing * lastIndex + width * pageCount

    Row(
        modifier = modifier
            .width(maxWidth)
            .height(height),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // -1 matches no index, so the first page has no previous neighbour to spill into and the
        // last page has no next one; the current fill still shrinks at either edge.
        val prevPage = if (currentPage == 0) -1 else { currentPage - 1 }
        val nextPage = if (currentPage == lastIndex) -1 else { currentPage + 1 }

        for (index in 0 until pageCount) {
            val isCurrent = index == currentPage

            Canvas(
                modifier = Modifier.size(width, height),
                onDraw = {
                    drawIntoCanvas { canvas ->
                        // Offscreen layer, so the indicator's blend mode only affects this page's track
                        canvas.saveLayer(
                            bounds = Rect(
                                offset = Offset(x = 0f, y = 0f),
                                size = Size(width = width.toPx(), height = height.toPx())
                            ),
                            paint = Paint()
                        )

                        drawRoundRect(
                            color = backgroundColor,
                            topLeft = Offset(x = 0f, 0f),
                            size = Size(width = width.toPx(), height = height.toPx()),
                            cornerRadius = CornerRadius(x = height.toPx() / 2, y = height.toPx() / 2),
                        )

                        // The offset is converted to pixels of one track; with an 18dp track,
                        // offset -0.3 gives -5.4dp worth of pixels.
                        val offsetValue = offset * width.toPx()

                        // The current page's fill loses |offsetValue| of its width. A positive
                        // offset pushes the fill's left edge right; a negative one keeps it at x =
                        // 0 and trims the right side.
                        if (isCurrent) {
                            drawRoundRect(
                                color = indicatorColor,
                                topLeft = Offset(x = max(offsetValue, 0f), 0f),
                                size = Size(
                                    width = width.toPx() - abs(offsetValue),
                                    height = height.toPx()
                                ),
                                cornerRadius = CornerRadius(x = height.toPx() / 2, y = height.toPx() / 2),
                                blendMode = BlendMode.SrcOver,
                            )
                        } else {
                            // With a negative offset, the previous page shows the missing slice at
                            // its right end; for 18dp and -0.3 that covers 12.6dp to 18dp,
                            // matching the 12.6dp left on the current page.
                            if (offsetValue < 0f && prevPage == index) {
                                drawRoundRect(
                                    color = indicatorColor,
                                    topLeft = Offset(x = width.toPx() - abs(offsetValue), 0f),
                                    size = Size(width = abs(offsetValue), height = height.toPx()),
                                    cornerRadius = CornerRadius(
                                        x = height.toPx() / 2,
                                        y = height.toPx() / 2
                                    ),
                                    blendMode = BlendMode.SrcOver,
                                )
                            } else if (offsetValue > 0f && nextPage == index) {
                                // With a positive offset, the next page shows the missing slice at
                                // its left end, starting at x = 0.
                                drawRoundRect(
                                    color = indicatorColor,
                                    topLeft = Offset(x = 0f, 0f),
                                    size = Size(width = abs(offsetValue), height = height.toPx()),
                                    cornerRadius = CornerRadius(
                                        x = height.toPx() / 2,
                                        y = height.toPx() / 2
                                    ),
                                    blendMode = BlendMode.SrcOver,
                                )
                            }
                        }

                        // This pairs with saveLayer and composites the layer's contents onto the
                        // canvas.
                        canvas.restore()
                    }
                }
            )
        }
    }
}

/**
 * Wraps the preview content in AppTheme.
 */
@Composable
private fun ShadowLinePageIndicatorPreview() {
    AppTheme(content = shadowLinePageIndicatorLambda)
}

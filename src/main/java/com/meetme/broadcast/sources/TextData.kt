/*
 * Holds the text, paint and placement settings drawn onto each bitmap, where xPosition and
 * yPosition are fractions of the bitmap's width and height at which the text block is centered.
 */
package com.meetme.broadcast.sources

import android.graphics.Color
import android.text.Layout
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

data class TextData(
    val text: CharSequence,
    @ColorInt val color: Int = Color.WHITE,
    val textSizePx: Float = 18f,
    val padding: Int = 0,
    val alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER,
    @FloatRange
    val xPosition: Float = 0.5f,
    @FloatRange
    val yPosition: Float = 0.25f,
    @ColorInt val bitmapOverlayColor: Int? = null
)

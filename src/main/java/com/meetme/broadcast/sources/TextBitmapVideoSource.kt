/*
 * Draws configured text onto every bitmap before BitmapVideoSource turns it into frames, by
 * overriding mapBitmaps. Each incoming bitmap is copied and optionally covered with an overlay
 * color. A wrapped text block is then laid out and drawn centered at the fractional positions from
 * TextData.
 */
package com.meetme.broadcast.sources

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.annotation.ColorInt
import io.reactivex.Observable

class TextBitmapVideoSource(
        val textData: TextData,
        frameDelayMs: Long = 3000
) : BitmapVideoSource(frameDelayMs) {

    /**
     * Builds the TextData from individual arguments, with the same defaults as TextData.
     */
    constructor(
        text: CharSequence,
        @ColorInt color: Int = Color.WHITE,
        textSizePx: Float = 18f,
        padding: Int = 0,
        alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER,
        xPosition: Float = 0.5f,
        yPosition: Float = 0.25f,
        @ColorInt bitmapOverlayColor: Int? = null,
        frameDelayMs: Long = 3000
    ) : this(
        TextData(
            text = text,
            color = color,
            textSizePx = textSizePx,
            padding = padding,
            alignment = alignment,
            xPosition = xPosition,
            yPosition = yPosition,
            bitmapOverlayColor = bitmapOverlayColor
        ),
        frameDelayMs = frameDelayMs
    )

    override fun mapBitmaps(bitmap: Observable<Bitmap>): Observable<Bitmap> {
        return bitmap.map { source ->
            val mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(mutableBitmap)
            textData.bitmapOverlayColor?.let { canvas.drawColor(it) }
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            paint.color = textData.color
            paint.textSize = textData.textSizePx
            // Padding is removed on both sides and a negative result clamps to 0; for example,
            // width 400 with padding 20 gives 360.
            val layoutWidth = (mutableBitmap.width - 2 * textData.padding).coerceAtLeast(0)
            val layout = StaticLayout(textData.text, paint, layoutWidth, textData.alignment, 1f, 0f, false)
            // Center the text block on the relative x/y position
            val x = mutableBitmap.width * textData.xPosition - layoutWidth / 2f
            // For example, a 300 pixel tall bitmap with yPosition 0.25 and a 40 pixel layout gives
            // y = 75 - 20 = 55.
            val y = mutableBitmap.height * textData.yPosition - layout.height / 2f
            canvas.save()
            canvas.translate(x, y)
            layout.draw(canvas)
            canvas.restore()
            mutableBitmap
        }
    }
}

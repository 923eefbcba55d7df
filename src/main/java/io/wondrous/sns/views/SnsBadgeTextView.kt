package io.wondrous.sns.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.renmezo.calrivex.R

/**
 * A text view that draws its background to be like a "badge" icon (where the height and width of the text view
 * are equal) if the text has at most one character. When the text contains more characters,
 * the shape is a rounded rectangle with extra width on both sides.
 *
 * Simply set a reasonable text size and the background will hug it accordingly.
 */
class SnsBadgeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.badgeStyle,
    defStyleRes: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val bounds = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var cornerRadius = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SnsBadgeTextView, defStyleAttr, defStyleRes).run {
            // The corner radius defaults to 0 (square corners) and the fill colour to red.
            cornerRadius = getDimensionPixelSize(R.styleable.SnsBadgeTextView_snsBadgeCornerRadius, cornerRadius)
            paint.color = getColor(R.styleable.SnsBadgeTextView_snsBadgeColor, Color.RED)
            recycle()
        }
        // Centred so the text sits in the middle of the circle or rounded rect.
        gravity = android.view.Gravity.CENTER
    }

    /**
     * The background shape is drawn before super so the text paints on top. The circle radius is
     * half the height, so it fills the view when width equals height.
     */
    override fun onDraw(canvas: Canvas) {
        if (text.length >= 0 && text.length <= 1) {
            canvas.drawCircle(width / 2f, height / 2f, height / 2f, paint)
        } else {
            canvas.drawRoundRect(bounds, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Padding is the font line height minus the text size. For example, textSize 30 with
        // bottom - top 36 gives padding 6, so contentHeight is 36 + 6 + vertical padding and
        // contentWidth is 12 + textWidth + horizontal padding.
        val textWidth = getPaint().measureText(text.toString())
        val textHeight = getPaint().fontMetrics.run { bottom - top }
        val padding = textHeight - textSize
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val contentWidth = (padding * 2 + textWidth + paddingStart + paddingEnd).toInt()
        val contentHeight = (textHeight + padding + paddingTop + paddingBottom).toInt()
        // Width is at least the height, so short text yields a square and a circle.
        val optimalSize = Math.max(contentWidth, contentHeight)
        // Only EXACTLY specs override the computed size.
        val desiredWidth = if (widthMode == MeasureSpec.EXACTLY) widthSize else optimalSize
        val desiredHeight = if (heightMode == MeasureSpec.EXACTLY) heightSize else contentHeight
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds track the view size for the rounded rect drawn in onDraw.
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
    }

}

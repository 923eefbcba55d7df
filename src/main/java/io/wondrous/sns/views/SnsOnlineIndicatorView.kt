/*
 * Draws a round online-status dot as an optional border circle with a smaller fill circle on top,
 * so the border shows as a ring. Colours and border width come from styled attributes in init.
 * onSizeChanged stores half the measured size, and draw uses those halves as both centre and
 * radius.
 */
package io.wondrous.sns.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import de.renmezo.calrivex.R

class SnsOnlineIndicatorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.snsOnlineStatusViewStyle,
        defStyleRes: Int = R.style.Sns_OnlineIndicator) : View(context, attrs, defStyleAttr) {

    private val fillPaint = Paint()
    private val borderPaint = Paint()

    private val borderWidth: Float

    private var centerX = 0f
    private var centerY = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SnsOnlineIndicatorView, defStyleAttr, defStyleRes)
        // Read as a float. The default 0 skips the border circle and lets the fill use the full
        // radius.
        borderWidth = typedArray.getFloat(R.styleable.SnsOnlineIndicatorView_snsOnlineBorderWidth, 0f)
        borderPaint.color = typedArray.getColor(R.styleable.SnsOnlineIndicatorView_snsOnlineBorderColor, Color.MAGENTA)
        fillPaint.color = typedArray.getColor(R.styleable.SnsOnlineIndicatorView_snsOnlineFillColor, Color.MAGENTA)
        typedArray.recycle()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // The centres stay 0 until onSizeChanged runs, so nothing is drawn before the first
        // layout.
        if (centerX <= 0 || centerY <= 0) {
            return
        }

        val saveCount = canvas.save()

        if (borderWidth > 0) {
            canvas.drawCircle(centerX, centerY, centerX, borderPaint)
        }

        // The radius is half the width minus the border. For example, width 20 and border 2 give a
        // border radius of 10 and a fill radius of 8, leaving a 2-pixel ring.
        canvas.drawCircle(centerX, centerY, (centerX - borderWidth), fillPaint)

        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // Integer halving, so a width of 21 gives 10. Only the width sets the radius; the height
        // sets just centerY.
        centerX = (measuredWidth / 2).toFloat()
        centerY = (measuredHeight / 2).toFloat()
    }
}

/*
 * setViewPager moves this listener from any earlier pager to the new one and copies the new
 * pager's current page. onPageSelected then records each new page and redraws. onMeasure and
 * onDraw read the dot count from the pager's adapter on each call, and nothing here listens for
 * that count changing.
 */
package com.meetme.util.android.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots under a [ViewPager], one per page; the dot of the current page is filled, the
 * others are outlined.
 */
class CirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val density = resources.displayMetrics.density
    private val radius = 3 * density
    private val gap = 6 * density
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.FILL }
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xB3FFFFFF.toInt()
        style = Paint.Style.STROKE
        strokeWidth = density
    }
    private var viewPager: ViewPager? = null
    private var current = 0

    fun setViewPager(pager: ViewPager) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        // Copied because onPageSelected reports only later changes.
        current = pager.currentItem
        requestLayout()
        invalidate()
    }

    private val count: Int get() = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With 3 pages at density 2, radius 6 and gap 12 give 3*12 + 2*12 = 60 px plus padding.
        // coerceAtLeast keeps zero pages from making the gap term negative. The height adds
        // 2*density, room for the outline stroke.
        val width = (count * 2 * radius + (count - 1).coerceAtLeast(0) * gap + paddingLeft + paddingRight).toInt()
        val height = (2 * radius + 2 * density + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = count
        if (total == 0) return
        val rowWidth = total * 2 * radius + (total - 1) * gap
        // The row is centred in the full width: a width of 100 and a row of 60 put the first dot's
        // centre at 20 + 6 = 26.
        var x = (width - rowWidth) / 2 + radius
        val y = height / 2f
        for (page in 0 until total) {
            canvas.drawCircle(x, y, radius, if (page == current) fill else stroke)
            x += 2 * radius + gap
        }
    }

    override fun onPageSelected(position: Int) {
        current = position
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}

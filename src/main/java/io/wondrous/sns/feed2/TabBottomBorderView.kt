/*
 * Bottom border view whose visibility and height come from a style in the theme. If that style has
 * no shouldShow, the view stays GONE.
 */
package io.wondrous.sns.feed2

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.StyleRes
import de.renmezo.calrivex.R

abstract class TabBottomBorderView : View {
    private val defStyleRes: Int

    constructor(context: Context, attrs: AttributeSet, @StyleRes defStyleRes: Int) : super(context, attrs, defStyleRes) {
        this.defStyleRes = defStyleRes
    }

    @SuppressLint("ResourceType")
    override fun setVisibility(visibility: Int) {
        val value = TypedValue()
        // defStyleRes is resolved as a theme attribute, and the style it names holds shouldShow
        // and layout_height.
        context.theme.resolveAttribute(defStyleRes, value, true)
        val a = context.obtainStyledAttributes(value.data, intArrayOf(R.attr.shouldShow, android.R.attr.layout_height))
        val shouldShow = a.getBoolean(0, false)
        // Falls back to 1 px when the style sets no height.
        val height = a.getDimensionPixelSize(1, 1)
        a.recycle()

        val layoutParams = layoutParams

        // The height is applied only when the view becomes visible.
        if (shouldShow && visibility == VISIBLE) {
            layoutParams.height = height
            this.layoutParams = layoutParams
        }

        if (shouldShow) {
            super.setVisibility(visibility)
        } else {
            super.setVisibility(GONE)
        }
    }
}

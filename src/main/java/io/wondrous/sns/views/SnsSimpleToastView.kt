/*
 * Builds the content view for a toast by inflating a layout with an icon, text and background into
 * this LinearLayout. It then styles those children from four required attributes. showToast wraps
 * the view in a Toast, hands the Toast to the caller's block for settings, and shows it after the
 * block returns.
 */
package io.wondrous.sns.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDrawableOrThrow
import androidx.core.view.ViewCompat
import de.renmezo.calrivex.R

class SnsSimpleToastView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0,
        @StyleRes defStyleRes: Int = R.style.Sns_SimpleToastView
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {

        /**
         * Declared as an extension inside the companion, so it is called on a view instance. The
         * block runs before show, so any duration or gravity set there takes effect.
         */
        fun SnsSimpleToastView.showToast(block: (Toast) -> Unit) {
            val toast = Toast(context)
            toast.view = this
            block(toast)
            toast.show()
        }
    }

    val textView: TextView
    private val iconView: ImageView
    private val backgroundView: View

    init {
        // Must run before findViewById, because the children exist only after inflation.
        View.inflate(getContext(), R.layout.sns_simple_toast_view, this)
        textView = findViewById(R.id.sns_toast_text)
        iconView = findViewById(R.id.sns_toast_icon)
        backgroundView = findViewById(R.id.sns_toast_background)

        context.obtainStyledAttributes(
            attrs,
            R.styleable.SnsSimpleToastView,
            defStyleAttr,
            defStyleRes
        ).apply {
            // Each OrThrow getter throws if its attribute has no value. The style resolved from
            // defStyleAttr or defStyleRes must therefore define the icon, icon colour, background
            // colour and text colour.
            val icon = getDrawableOrThrow(R.styleable.SnsSimpleToastView_snsToastIcon)

            @ColorInt
            val iconColor = getColorOrThrow(R.styleable.SnsSimpleToastView_snsToastIconColor)

            @ColorInt
            val backgroundColor = getColorOrThrow(R.styleable.SnsSimpleToastView_snsToastBackgroundColor)

            @ColorInt
            val textColor = getColorOrThrow(R.styleable.SnsSimpleToastView_snsToastTextColor)

            iconView.setImageDrawable(icon)
            iconView.setColorFilter(iconColor)
            // Tints the background child rather than this layout.
            ViewCompat.setBackgroundTintList(backgroundView, ColorStateList.valueOf(backgroundColor))
            textView.setTextColor(textColor)
            recycle()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }
}
